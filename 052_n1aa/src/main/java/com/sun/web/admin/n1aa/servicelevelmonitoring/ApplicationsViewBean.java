/*
 * Page that lists the applications of a server group and passes the chosen one on to
 * DefinitionDetailsViewBean. The constructor builds the models before registering children,
 * because registration goes through the page title and property sheet models. Each display reloads
 * the table from DBMgrSLM.getApplications, and the selected application ID travels between
 * requests in the hidden "Filter" field. Both request handlers end in returnApplication, which
 * copies the page-session attributes to the details page, sets its entry mode to EntryAPP and its
 * application ID, and forwards to it.
 */
package com.sun.web.admin.n1aa.servicelevelmonitoring;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.DBMgrSLM;
import com.sun.web.admin.n1aa.common.Range;
import com.sun.web.admin.n1aa.common.SAPApplications;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Properties;

import javax.servlet.ServletException;

public class ApplicationsViewBean extends ReqViewBeanBase {
	public static final int SELECT = 1;
    public static final String SAP = "SAP";

	public static final String PAGE_NAME = "Applications";
	public static final String DEFAULT_DISPLAY_URL = "/jsp/servicelevelmonitoring/Applications.jsp";

	// Children
	public static final String CHILD_MASTHEAD       = "MastHead";
	public static final String CHILD_BREADCRUMB     = "BreadCrumb";
	public static final String CHILD_PAGETITLE      = "PageTitle";
	public static final String CHILD_PROPERTYSHEET  = "PropertySheet";
	public static final String CHILD_FILTERHREF       = "FilterMenuHref";
	public static final String CHILD_HIDDEN         = "Filter";
	public static final String TEXT_BUTTON1         = "ActionButton1NameText";
	public static final String TEXT_SELECTION       = "SelectionNameText";

	public static final String SHEET_CHILD_TEXT     = "Text";
	public static final String SHEET_LABEL_TEXT     = "LabelText";
	public static final String SHEET_CHECK_TEXT     = "Check";
	public static final String SHEET_ACTIONTABLE    = "ActionTable";

	public static final String TABLE_CHILD_BUTTON   = "ActionButton";
	public static final String TABLE_CHILD_COL      = "Col";
	public static final String TABLE_CHILD_TEXT     = "ColText";
	public static final String TABLE_CHILD_ACTION   = "EmbeddedAction";

	/**
	 * Page-session keys read in loadModels and returnApplication and copied onto
	 * DefinitionDetailsViewBean; their values are cast there to Integer, Boolean or Range[].
	 */
	public static final String SESS_SERVER_GROUP    = "serverGroup";
	public static final String SESS_DEFINITON_ID    = "definition";
	public static final String SESS_VIEW_MODE       = "viewMode";
	public static final String SESS_ENTRY_MODE      = "entryMode";
	public static final String SESS_RANGES          = "ranges";

	/**
	 * Entry modes kept under SESS_ENTRY_MODE; loadModels only tests for EntryCREATE, and
	 * returnApplication always gives the next page EntryAPP.
	 */
	public static final int EntryEXEC       = 1;
	public static final int EntryCREATE     = 2;
	public static final int EntryVIEW       = 3;
	public static final int EntryDELETE     = 4;
	public static final int EntryAPP        = 5;

	public static final int NAME        = 1;
	public static final int DESCRIPTION = 2;

	// Models
	private CCBreadCrumbsModel breadCrumbsModel = null;
	private CCPageTitleModel pageTitleModel     = null;
	private CCPropertySheetModel propertySheetModel = null;
	private CCActionTableModel actionTableModel     = null;

	/**
	 * Application whose row gets preselected; it stays 0 until setAppID is called or the hidden
	 * field is read back, and outside create mode it also narrows the database query.
	 */
	private int appID = 0;

	/**
	 * initModels must run before registerChildren, since registerChildren calls registerChildren
	 * on pageTitleModel and propertySheetModel.
	 */
	public ApplicationsViewBean() {
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		initModels();
		registerChildren();
	}

	/**
	 * Models are fetched by name from the request context's model manager and configured from XML
	 * documents under jsp/servicelevelmonitoring.
	 */
	protected void initModels() {

		//get the requestContext
		final RequestContext rc = RequestManager.getRequestContext();
		CCI18N i18n = new CCI18N(rc.getRequest(), rc.getResponse(),"com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);

		// bread crumbs model
		breadCrumbsModel = (CCBreadCrumbsModel)RequestManager.getRequestContext().getModelManager().getModel(CCBreadCrumbsModel.class, "ApplicationsBreadCrumb");
		breadCrumbsModel.setCurrentPageLabel("servicelevelmonitoring.application.title");

		// page title model
		pageTitleModel = (CCPageTitleModel) RequestManager.getRequestContext().getModelManager().getModel(CCPageTitleModel.class, "ApplicationsPageTitle");

		// property Sheet Model
		propertySheetModel = (CCPropertySheetModel) RequestManager.getRequestContext().getModelManager().getModel(CCPropertySheetModel.class, "ApplicationsPropertySheet");
		propertySheetModel.setDocument(RequestManager.getRequestContext().getServletContext(), "jsp/servicelevelmonitoring/ApplicationsPropertySheet.xml");

		//Action Table Model
		actionTableModel = (CCActionTableModel) RequestManager.getRequestContext().getModelManager().getModel(CCActionTableModel.class, "ApplicationsActionTable");
		actionTableModel.setDocument(RequestManager.getRequestContext().getServletContext(), "jsp/servicelevelmonitoring/ApplicationsTable.xml");
		// The headers for Col1 to Col5 are localized; they line up with the ColText1 to ColText5
		// values that loadModels fills per row.
		actionTableModel.setActionValue("Col1",i18n.getMessage("servicelevelmonitoring.global.applicationname"));
		actionTableModel.setActionValue("Col2",i18n.getMessage("servicelevelmonitoring.global.instsid"));
		actionTableModel.setActionValue("Col3",i18n.getMessage("servicelevelmonitoring.global.insthost"));
		actionTableModel.setActionValue("Col4",i18n.getMessage("servicelevelmonitoring.global.application"));
		actionTableModel.setActionValue("Col5",i18n.getMessage("servicelevelmonitoring.global.action"));
		actionTableModel.setProductNameAlt("productName");

		//Adding Table Model into propertysheetModel
		//after the property sheet xml document has been set
		propertySheetModel.setModel(SHEET_ACTIONTABLE,actionTableModel);
	}

	//--------------------------------------------------------------------//
	//Populates the applications table; the selected application ID is
	//kept in the hidden filter field between requests
	//--------------------------------------------------------------------//
	protected void loadModels()
			throws ModelControlException
	{
		String AppIdentifier = null;

		// Both attributes are unboxed directly, so they must already be in the page session before
		// display; if either is missing, a NullPointerException is thrown.
		int serverGroup = ((Integer)getPageSessionAttribute(SESS_SERVER_GROUP)).intValue();
		int entrymode = ((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue();

		final RequestContext rc = RequestManager.getRequestContext();
		CCI18N i18n = new CCI18N(rc.getRequest(), rc.getResponse(),"com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);

		if (!restore)
		{
			// store the name/description parameters of the property sheet
			saveParameter(propertySheetModel,"Text1","Text2");
			// Writing appID into the hidden field lets the next submit carry the selection back;
			// the restore branch then reads it from there.
			setDisplayFieldValue(CHILD_HIDDEN,appID);
		}
		else
		{
			//take this filter selection to populate table
			appID = getDisplayFieldIntValue(CHILD_HIDDEN);
		}

		try
		{
			// retrieve applications and populate the table
			ResultSet result = DBMgrSLM.getApplications(serverGroup, (entrymode == EntryCREATE ? 0 : appID));

			// Create mode queries with 0 in place of appID: entrymode 2 with appID 7 passes 0,
			// while entrymode 3 with appID 7 passes 7. A null result leaves the table without
			// rows.
			if (result != null)
			{
				while ( result.next() )
				{
					// Each database row adds one table row; the name goes to column 1 and the
					// application type to column 4.
					actionTableModel.appendRow();
					actionTableModel.setValue("ColText1",  result.getString("Name") );
					AppIdentifier = result.getString("Identifier");

					// Only SAP rows get a CI SID and host, derived from the Identifier column;
					// other types show blank cells. A null Applicationtype makes equals throw, and
					// the catch below wraps that.
					if ( result.getString("Applicationtype").equals("SAP") ) {
						actionTableModel.setValue("ColText2",  SAPApplications.GetSAPCISID(AppIdentifier) );
						actionTableModel.setValue("ColText3",  SAPApplications.GetSAPCIHost(AppIdentifier) );
					} else {
						actionTableModel.setValue("ColText2",  "" );
						actionTableModel.setValue("ColText3",  "" );
					}
					actionTableModel.setValue("ColText4",  result.getString("Applicationtype") );
					actionTableModel.setValue("ColText5",  i18n.getMessage("servicelevelmonitoring.action.select") );

					// The application ID stored as an Integer here is what returnApplication reads
					// back, both from a clicked link and from a selected row.
					actionTableModel.setValue("EmbeddedAction1", new Integer( result.getInt("ID_Application") ));

					// for application entry mode we have a radio button
					if (!restore && appID == result.getInt("ID_Application"))
					{
						// A row is preselected only on a fresh display; on restore nothing is
						// selected here.
						actionTableModel.setRowSelected(true);
					}
				}
				result.close();
			}
		}
		catch (Exception e)
		{
			// Any failure, SQL or otherwise, is rethrown with only the exception's class name and
			// message text.
			throw new ModelControlException(e.toString());
		}
	}


	/**
	 * Child names defined by the page title and property sheet XML are registered through their
	 * models; the table lives inside the property sheet.
	 */
	protected void registerChildren() {
		registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
		registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
		registerChild(CHILD_PAGETITLE, CCPageTitle.class);
		registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
		registerChild(CHILD_HIDDEN, CCHiddenField.class);

		registerChild(TEXT_BUTTON1, CCStaticTextField.class);
		registerChild(TEXT_SELECTION, CCStaticTextField.class);

		pageTitleModel.registerChildren(this);
		propertySheetModel.registerChildren(this);

	}

	/**
	 * Explicit names are checked before the model-supported ones, so the PageTitle and
	 * PropertySheet containers are built here even if their models also support those names; any
	 * name nobody claims throws.
	 */
	protected View createChild(String name) {
		if (name.equals(CHILD_MASTHEAD)) {
			return new CCPrimaryMasthead(this,null, name);
		} else if (name.equals(CHILD_BREADCRUMB)) {
			return new CCBreadCrumbs (this,breadCrumbsModel, name);
		} else if (name.equals(CHILD_PAGETITLE)) {
			return new CCPageTitle(this, pageTitleModel, name);
		} else if (pageTitleModel.isChildSupported(name)) {
			return pageTitleModel.createChild(this, name);
		} else if (name.equals(CHILD_PROPERTYSHEET)) {
			return new CCPropertySheet(this,propertySheetModel, name);
		} else if (propertySheetModel.isChildSupported(name)) {
			return propertySheetModel.createChild(this, name);
		} else if (name.equals(CHILD_HIDDEN)) {
			return new CCHiddenField(this,name, null);
		} else if (name.equals(TEXT_BUTTON1)) {
			// getChild resolves ActionButton1 through the branches above, and the static text
			// takes that child's qualified name as its value.
			CCStaticTextField stf = new CCStaticTextField(this, name, getChild("ActionButton1").getQualifiedName());
			return stf;
		} else if (name.equals(TEXT_SELECTION)) {
			// Uses the qualified name of the table's selection radio button, fetched from the
			// ActionTable child.
			CCStaticTextField stf =  new CCStaticTextField(this,name,
					((CCActionTable)getChild(SHEET_ACTIONTABLE)).
						getChild("SelectionRadiobutton").getQualifiedName());
			return stf;
		} else {
			throw new IllegalArgumentException("Invalid child name [" + name + "]");
		}
	}

	/**
	 * The table is rebuilt on every display, after the base class has begun its display.
	 */
	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		super.beginDisplay(event);
		loadModels();
	}

	/**
	 * JATO calls handle<Child>Request for the ActionButton1 child; this passes that name on so
	 * returnApplication takes the selected-row path.
	 */
	public void handleActionButton1Request(RequestInvocationEvent event)
		throws ServletException, IOException, ModelControlException {
		returnApplication("ActionButton1", event);
	}

	/**
	 * Clicking a row's embedded action link passes that field's name, so returnApplication reads
	 * the link's application ID directly.
	 */
	public void handleEmbeddedAction1Request(RequestInvocationEvent event)
		throws ServletException, IOException, ModelControlException{
		returnApplication( "EmbeddedAction1",event);
	}

	/**
	 * Prepares DefinitionDetailsViewBean and forwards to it, with entry mode EntryAPP and the
	 * chosen application ID.
	 */
	protected void returnApplication(String button, RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException
	{
		DefinitionDetailsViewBean newPage = ((DefinitionDetailsViewBean)getViewBean(DefinitionDetailsViewBean.class));

	    //session data
	    newPage.setStartEntrymode(((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue());

		// The incoming entry mode goes to setStartEntrymode first, because this line then
		// overwrites the next page's mode with EntryAPP.
		newPage.setPageSessionAttribute(SESS_ENTRY_MODE, new Integer(EntryAPP));

		// These casts fail with ClassCastException if a stored value has a different type.
		newPage.setPageSessionAttribute(SESS_SERVER_GROUP,  (Integer)getPageSessionAttribute(SESS_SERVER_GROUP));
		newPage.setPageSessionAttribute(SESS_DEFINITON_ID,  (Integer)getPageSessionAttribute(SESS_DEFINITON_ID));
		newPage.setPageSessionAttribute(SESS_VIEW_MODE,     (Boolean)getPageSessionAttribute(SESS_VIEW_MODE));
		newPage.setPageSessionAttribute(SESS_RANGES,        (Range[])getPageSessionAttribute(SESS_RANGES));

	    // "ActionButton1" starts with TABLE_CHILD_BUTTON, so the button handler takes the else
	    // branch.
	    if (button.equals("EmbeddedAction1") ) {
	     newPage.setApplicationID(getDisplayFieldIntValue(button));
	    } else if (button.startsWith(TABLE_CHILD_BUTTON)) {
	    	// The table is reloaded with the submitted filter and then restores its submitted
	    	// state; the first selected row gives the ID, and if no row is selected the ID is not
	    	// set.
	    	appID = getDisplayFieldIntValue(CHILD_HIDDEN);
	    	//refresh table model
	    	loadModels();
		    // restore the table's state to find the selected row
	    	((CCActionTable)getChild(SHEET_ACTIONTABLE)).restoreStateData();
	    	int rowCnt = actionTableModel.getNumRows();
		    for (int i = 0; i < rowCnt; i++) {
		    	actionTableModel.setRowIndex(i);
		    	if (actionTableModel.isRowSelected()) {
		    		newPage.setApplicationID(((Integer)actionTableModel.getValue("EmbeddedAction1")).intValue());
		    		break;
		    	}
		    }
	    }

		// pass on the saved attributes
		Properties savedAttributes = (Properties) getPageSessionAttribute("savedAttributes");
		// Hands on the properties stored under "savedAttributes" in the page session, as they are.
		newPage.setProperties(savedAttributes);
		//throws ServletException, IOException
	    newPage.forwardTo(getRequestContext());
	}

	/**
	 * Package-private setter that lets other classes here preset the selection before the page is
	 * displayed.
	 */
	void setAppID(int val) {
		appID = val;
	}
}
