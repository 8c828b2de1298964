/*
 * Shows the stored OS functions as an action table inside a property sheet, and sends the table's
 * buttons and row links to editing or deletion. On each display beginDisplay calls loadModels,
 * which clears the table and reads the functions from DatabaseManager. It appends one table row
 * per function and writes all function IDs, comma-joined in row order, into a hidden field. When a
 * button is used, the selected radio-button index is mapped back to an ID through that hidden
 * list, while row links carry the ID directly. Edits forward to CustomizingCLIFunction1ViewBean
 * with the ID in its page session, and deletes call the database and redisplay this page,
 * reporting failures in the inline alert.
 */
package com.sun.web.admin.n1aa.customizing;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;

public class CustomizingCLIFunctionViewBean extends AppViewBeanBase {
	// ----  Konstanten -----------------------------------------------------------------------------//	
	public static final String PAGE_NAME = "CustomizingCLIFunction";
	public static final String DEFAULT_DISPLAY_URL =
		"/jsp/" + "customizing" + "/CustomizingCLIFunction.jsp";

	
	public static final String CHILD_BREADCRUMB = "BreadCrumb";
	public static final String CHILD_PAGETITLE = "PageTitle";
	public static final String CHILD_PROPERTYSHEET = "PropertySheet";
	public static final String CHILD_ALERT = "Alert";
	public static final String CHILD_TABLE = "ActionTable";
		
	public static final String STATIC_TEXT = "StaticText";	
	/**
	 * Name of the hidden field that holds the comma-separated function IDs. SEP both joins them in
	 * fillFunctionTable and splits them in getSelectedID, so a change to it affects both sides.
	 */
	public static final String TEXT_IDS = "Ids";
	public static final String SEP = ",";
	
	/* ----- Konstanten für die Navigation zwischen den ViewBeans ------------------------------------------------------*/
	public static final int ACTION_NEW = 1;
	public static final int ACTION_EDIT = 2;
	public static final int ACTION_DELETE = 3;
	
	// ----  Konstanten der PropertySheet ------------------------------------------------------//	
	public static final String SHEET_CHILD_TEXT = "TextP";
	public static final String SHEET_CHILD_LABEL = "LabelP";
	public static final String SHEET_CHILD_HIDDEN = "HiddenP";
	public static final String SHEET_CHILD_SUBSEC = "function";
	
	// ------------------------------------------------------------------------------//
	public static final String TABLE_CHILD_BUTTON = "ActionButton";
	public static final String TABLE_CHILD_COL = "Col";
	public static final String TABLE_CHILD_TEXT = "Text";
	public static final String TABLE_CHILD_ACTION = "EmbeddedAction";
			
	public static final String TEXT_BUTTON1 = "ActionButton1NameText";
	public static final String TEXT_BUTTON2 = "ActionButton2NameText";
	public static final String TEXT_BUTTON3 = "ActionButton3NameText";
	public static final String TEXT_SELECTION = "SelectionNameText";		

	// ----  Die Models -----------------------------------------------------------------------------//	
	private CCBreadCrumbsModel breadCrumbsModel = null;
	private CCPageTitleModel   pageTitleModel   = null;
	private CCPropertySheetModel propertySheetModel = null;
	private CCActionTableModel  actionTableModel = null;
	private CCI18N i18n = null;
	// ----  Konstanten der ActionTable ------------------------------------------------------//	
	public static final int COL_NAME = 1;
	public static final int COL_DESC = 2;
	public static final int COL_ACTION = 3;

	
	/**
	 * Field names are a child prefix plus a column number, giving "Text1", "EmbeddedAction1" and
	 * "Text2". The delete link in the action column uses the fixed names Text32 and
	 * EmbeddedAction32 instead.
	 */
	public static final String TABLE_FIELD_NAME = TABLE_CHILD_TEXT + COL_NAME;
	public static final String TABLE_FIELD_EANAME = TABLE_CHILD_ACTION + COL_NAME;
	public static final String TABLE_FIELD_DESC = TABLE_CHILD_TEXT + COL_DESC;
	public static final String TABLE_FIELD_EA2 = "Text32";
	public static final String TABLE_FIELD_EA2VAL = "EmbeddedAction32";

	/**
	 * Column keys "Col1", "Col2" and "Col3", used in initModels to attach the localized column
	 * headers.
	 */
	public static final String TABLE_COL_NAME = TABLE_CHILD_COL + COL_NAME;
	public static final String TABLE_COL_DESC = TABLE_CHILD_COL + COL_DESC;
	public static final String TABLE_COL_ACTION = TABLE_CHILD_COL + COL_ACTION;	
	
	
	// Konstruktor + Load-Charakteristik
	public CustomizingCLIFunctionViewBean() throws ModelControlException {
		// Models must exist before registerChildren runs, because it calls registerChildren on the
		// page-title and property-sheet models.
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

		initModels();
		registerChildren();
	}
	
	// --- Modells initialisieren --------------------------------------------//
	protected void initModels() {
				
		// This local i18n shadows the field and serves only the column headers below; the field
		// itself is set in loadModels.
		CCI18N i18n = new CCI18N(
							RequestManager.getRequestContext().getRequest(),
							RequestManager.getRequestContext().getResponse(),
							"com.sun.web.admin.n1aa.resources.Resources",
							"com.sun.web.admin",
						null);

		// breadcrumb model -----------------------------------------------------//
		breadCrumbsModel = (CCBreadCrumbsModel)RequestManager.getRequestContext().
				getModelManager().getModel(CCBreadCrumbsModel.class, "CustomizingCLIFunctionBreadCrumb");
		breadCrumbsModel.setCurrentPageLabel("customizing.cli.function.title");
			 
		// pagetitle model ------------------------------------------------------//
		pageTitleModel = (CCPageTitleModel)RequestManager.getRequestContext().
				getModelManager().getModel(CCPageTitleModel.class, "CustomizingCLIFunctionPageTitle");			
			
		// propertysheet model -- from XML ---------------------------------------------//
		propertySheetModel = (CCPropertySheetModel)RequestManager.getRequestContext().
				getModelManager().getModel(CCPropertySheetModel.class, "CustomizingCLIFunctionPropertySheet");
			
		// The property sheet layout is read from an XML file relative to the servlet context.
		propertySheetModel.setDocument(
				RequestManager.getRequestContext().getServletContext(),
				"jsp/customizing/CustomizingCLIFunctionPropertySheet.xml");

		// actiontable model -- from XML ---------------------------------------------//
		actionTableModel = (CCActionTableModel)RequestManager.getRequestContext().
				getModelManager().getModel(CCActionTableModel.class, "CustomizingCLIFunctionActionTable");
				
		// The table layout also comes from XML; the column headers are set after it is loaded.
		actionTableModel.setDocument(
						RequestManager.getRequestContext().getServletContext(),
						"jsp/customizing/CustomizingCLIFunctionTable.xml");
		actionTableModel.setActionValue(TABLE_COL_NAME, i18n.getMessage("customizing.cli.global.name"));
		actionTableModel.setActionValue(TABLE_COL_DESC, i18n.getMessage("customizing.cli.global.description"));
		actionTableModel.setActionValue(TABLE_COL_ACTION, i18n.getMessage("customizing.cli.global.action"));
		

		actionTableModel.setProductNameAlt("productName");
		
		// Tabellen in die PropertySheet einbinden
		propertySheetModel.setModel(CHILD_TABLE, actionTableModel);

		// Sektion nicht anzeigen
		propertySheetModel.setVisible(SHEET_CHILD_SUBSEC, false);
	}

	// Inhalte der Models neu laden


	public void loadModels()	throws ModelControlException {
		
		Integer serverGroup = null;
		
		// The i18n field must be set here, before fillFunctionTable, which uses it for the
		// description and delete-link texts.
		i18n = new CCI18N(
								RequestManager.getRequestContext().getRequest(),
								RequestManager.getRequestContext().getResponse(),
								"com.sun.web.admin.n1aa.resources.Resources",
								"com.sun.web.admin",
							null);

		// Table laden !
		actionTableModel.clear();
		// loadModels runs on every display, so clearing the table first means each render shows
		// only the rows just read from the database.
		fillFunctionTable();
	}


	/**
	 * Besides the page parts, this registers the hidden ID list and four text fields whose values
	 * are qualified names of table controls.
	 */
	protected void registerChildren() {
		/* ----- Registrieren der Children ---------------------------- */
		registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
		registerChild(CHILD_PAGETITLE, CCPageTitle.class);
		registerChild(CHILD_ALERT, CCAlertInline.class);
		registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);	
		/* ---------------------------------------------------- */
		registerChild(TEXT_IDS, CCHiddenField.class);
		
		registerChild(TEXT_BUTTON1,  CCStaticTextField.class);
		registerChild(TEXT_BUTTON2,  CCStaticTextField.class);
		registerChild(TEXT_BUTTON3,  CCStaticTextField.class);
		registerChild(TEXT_SELECTION,  CCStaticTextField.class);
				
		(pageTitleModel).registerChildren(this);
		(propertySheetModel).registerChildren(this);
		
			}
		
	/**
	 * Checks run in order, so a name claimed by the page-title or property-sheet model is built by
	 * that model before the table's own names are tested. Alerts match by prefix, so any name
	 * starting with "Alert" becomes an inline alert. Unknown names throw IllegalArgumentException.
	 */
	protected View createChild(String name) {
		
		if(name.startsWith(CHILD_ALERT)) {
			return new CCAlertInline(this, name, null);
		} else if (name.equals(CHILD_BREADCRUMB)) {
			return new CCBreadCrumbs(this, breadCrumbsModel, name);
		} else if (name.equals(CHILD_PAGETITLE)) {
			return new CCPageTitle(this, pageTitleModel, name);
		} else if (pageTitleModel.isChildSupported(name)) {
			return (pageTitleModel.createChild(this, name));
		} else if (name.equals(CHILD_PROPERTYSHEET)) {
			return new CCPropertySheet(this, propertySheetModel, name);
		} else if (propertySheetModel.isChildSupported(name)) {
			return (propertySheetModel.createChild(this, name));
		} else if (name.equals(CHILD_TABLE)) { // table
			return new CCActionTable(this, actionTableModel, name);
		} else if (name.equals(TEXT_IDS)) {
			return new CCHiddenField(this, name, null);
		} else if (actionTableModel.isChildSupported(name)) {
			return (actionTableModel.createChild(this, name));
		
		} else if (name.equals(TEXT_BUTTON1)) {
			// The text field's value is the qualified name of the table's ActionButton child,
			// which lets the page address that control.
			return new CCStaticTextField(this, name, getChild(TABLE_CHILD_BUTTON + 1).getQualifiedName());
		} else if (name.equals(TEXT_BUTTON2)) {
			return new CCStaticTextField(this, name, getChild(TABLE_CHILD_BUTTON + 2).getQualifiedName());
		} else if (name.equals(TEXT_BUTTON3)) {
			return new CCStaticTextField(this, name, getChild(TABLE_CHILD_BUTTON + 3).getQualifiedName());
		} else if (name.equals(TEXT_SELECTION)) {
			// Holds the qualified name of the radio button inside the table that marks the
			// selected row.
			return new CCStaticTextField(this, name, ((CCActionTable) getChild(CHILD_TABLE)).getChild("SelectionRadiobutton").getQualifiedName());
			} else if (name.equals(STATIC_TEXT)) {
			return new CCStaticTextField(this, name, null);
		}
		
		throw new IllegalArgumentException("Invalid child name [" + name + "]");
	}
	
	
	public void beginDisplay(DisplayEvent event) throws ModelControlException {		
		// The table is reloaded after the base display setup, so every render reflects the current
		// database contents.
		super.beginDisplay(event);
		loadModels();
	}
	
	/*---- Ablaufsteuerung der ViewBeans ----------------------------*/
	/* -----------------------------------------------------------*/	
	public void handleActionButton1Request(RequestInvocationEvent event)	throws ServletException, IOException,	ModelControlException {
		// ActionButton1 means "new": editSelectedRow passes ID 0 to the edit page.
		editSelectedRow(TABLE_CHILD_BUTTON + 1, event);
	}
	
	public void handleActionButton2Request(RequestInvocationEvent event)	throws ServletException, IOException,	ModelControlException {
		// ActionButton2 edits the row chosen with the radio button.
		editSelectedRow(TABLE_CHILD_BUTTON + 2, event);
	}
	
	public void handleActionButton3Request(RequestInvocationEvent event)	throws ServletException, IOException,	ModelControlException {
		// ActionButton3 deletes the row chosen with the radio button.
		deleteSelectedRow(TABLE_CHILD_BUTTON + 3, event);
	}
	
	public void handleEmbeddedAction1Request(RequestInvocationEvent event)		throws ServletException, IOException,	ModelControlException {
		// The name link in column 1 carries the function ID as its value and opens that function
		// for editing.
		editSelectedRow(TABLE_CHILD_ACTION + COL_NAME, event);
	}

	public void handleEmbeddedAction32Request(RequestInvocationEvent event)		throws ServletException, IOException,	ModelControlException {
			// The delete link in the action column carries the ID and deletes that row directly,
			// without using the selection.
			deleteSelectedRow(TABLE_FIELD_EA2VAL, event);

	}

	/*---- Löschen einer Zeile aus der ActionTabble  ---------------------//
	 *
	 *	String name = Name der Childview (child)
	 */ 
	private void deleteSelectedRow(String name, RequestInvocationEvent event) throws ServletException, IOException,	ModelControlException {
		// The ID source depends on the child: the link value or the radio-button selection. Any
		// other name throws before the database is touched.
		String functionID = null;
		int count = 0;
		if (name.equals(TABLE_FIELD_EA2VAL)) { // Linksklick = direkt Löschen
			functionID = getDisplayFieldStringValue(name);
		}
		else if (name.equals(TABLE_CHILD_BUTTON + 3)) { // Button
			functionID = getSelectedID();
		}
		else {
			throw new IllegalArgumentException("Invalid child name [" + name + "]");
		}
		// A number-parse failure and a database error both land in the catch and are shown as an
		// error alert.
		try {
			DatabaseManager.deleteOSFunction(new Integer(functionID));
		}
		catch (Exception e) {
			displayAlertError("Fehler beim L\ufffdschen!","" + e.getMessage());
		}
		// Forwarding to this page, whether the delete worked or failed, redisplays it, and
		// beginDisplay then reloads the table.
		forwardTo(getRequestContext());
	};
 
	
	/*---- Editieren einer Zeile aus der ActionTabble  ---------------------//
	 *			Übergabe der ID an folgende ViewBean
	 *	String name = Name der Childview (child)
	 */ 
	private void editSelectedRow(String name, RequestInvocationEvent event) throws ServletException, IOException,	ModelControlException {
		String functionID = null;
		// Any name starting with EmbeddedAction reads the ID from that link's value.
		if (name.startsWith(TABLE_CHILD_ACTION)) { // Linksklick
			functionID = getDisplayFieldStringValue(name);
		} 
		else if (name.equals(TABLE_CHILD_BUTTON + 2)) { // Button = Ändern
			functionID = getSelectedID();
		}
		else if (name.equals(TABLE_CHILD_BUTTON + 1)) { // Button = Neu
			// ID 0 tells the edit page to create a new function.
			functionID = "0";
		}
		else {
			displayAlertError("Invalid child name", name);
		}
		// The target page reads the chosen ID from its page session attribute "functionID".
		CustomizingCLIFunction1ViewBean target = (CustomizingCLIFunction1ViewBean) getViewBean(CustomizingCLIFunction1ViewBean.class);
	
		target.setPageSessionAttribute("functionID", new Integer(functionID));
		target.forwardTo(getRequestContext());
	};
	
	// ************* Diverse Methoden für die Navigation ********************
	
	/**
	 * Tabelle mit den OS-Funktionen füllen und die ID-Liste im Hidden Field ablegen
	 */
	private void fillFunctionTable(){
		
		String ids = "";
		// The more flag adds the separator only between IDs. For example, IDs 3, 8 and 11 give
		// "3,8,11" with no leading comma.
		boolean more = false;
		
		try {
			ResultSet resultSet = DatabaseManager.getOSFunctions();
			
			String id = null;
			String name = null;
			
			
			if (resultSet != null) {
				while (resultSet.next()) {
					id = resultSet.getString("ID_Function");
					if (more) {
						ids += SEP;
					}
					else {
						more = true;
					}
					ids += id;
					
					name = resultSet.getString("Name");
					
					// Values set after appendRow go into the row just appended, so each result row
					// fills exactly one table row.
					actionTableModel.appendRow();
					actionTableModel.setValue(TABLE_FIELD_NAME,name);	
					actionTableModel.setValue(TABLE_FIELD_EANAME,id);	
					// The description is looked up by key. A function named "ls" would use the key
					// "cli.help.function.ls".
					actionTableModel.setValue(TABLE_FIELD_DESC,i18n.getMessage("cli.help.function." + name));
					actionTableModel.setValue(TABLE_FIELD_EA2,i18n.getMessage("deployment.action.delete"));	
					// The ID is stored both as the name link value and as the delete link value,
					// so either link yields it through getDisplayFieldStringValue.
					actionTableModel.setValue(TABLE_FIELD_EA2VAL,id);
				}
				// A null result set skips the loop, leaving the table empty and the hidden field
				// set to the empty string.
				resultSet.close();				
			}
			setDisplayFieldValue(TEXT_IDS, ids);
		}
		catch (SQLException e) {
			// On an SQL error the hidden field is not written and an error alert is shown, with
			// the message key as its summary.
			displayAlertError("customizing.cli.error.readfunction", "" + e.getMessage());
		}

	}
	
	/*---- liest die ID des selektierten Datensatzes aus.
	 * Da das Feld nicht in der Tabelle gespeichert ist, muss es als Methode für das Editieren und Löschen zur Verfügung stehen.
	 */
	private String getSelectedID() {
		// Übergabe des zu löschenden Datensatz
		String[] ids = getDisplayFieldStringValue(TEXT_IDS).split(SEP);
		// The selected index points into the ID list, which fillFunctionTable built in the same
		// order as the rows. With "3,8,11" and row 1 selected, the result is "8".
		int selRow = ((CCActionTable) getChild(CHILD_TABLE)).getDisplayFieldIntValue("SelectionRadiobutton");
		return ids[selRow];
	}

	// *************** Messages ************************************************
	
	
	public void displayAlertError(String shortDescription, String detail) {
		// The alert value "error" selects the alert type. The text arguments reach displayAlert in
		// the order detail, then summary.
		CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
		alert.setValue("error");
		displayAlert(alert, detail, shortDescription);
	}

	public void displayAlertInfo(String shortDescription, String detail) {
		// Works the same as displayAlertError, but with the alert type "info".
		CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
		alert.setValue("info");
		displayAlert(alert, detail, shortDescription);
	}

	private void displayAlert(CCAlertInline alert, String detail, String summary) {
		alert.setDetail(detail);
		alert.setSummary(summary);
	}
}
