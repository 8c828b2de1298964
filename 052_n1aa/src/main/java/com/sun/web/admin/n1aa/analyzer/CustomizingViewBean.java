/*
 * Drives a JATO page that edits four lists kept by DatabaseManager: general configuration
 * key/value pairs, CPU types with a normalization factor, applications, and components linked to
 * an application. The constructor builds one action table model per list and attaches them all to
 * a single property sheet. On every display, beginDisplay calls loadModels, which refills each
 * table from the database and stores the row ids in the hidden Ids fields. A button or row link
 * reaches forwardTo through its handle…Request method. forwardTo uses the clicked row's index to
 * look up its id in those hidden fields, then opens, saves or deletes the entry, records the edit
 * state in the page session and redisplays the page.
 */
package com.sun.web.admin.n1aa.analyzer;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.HeartBeat;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.sql.ResultSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * This class contains data for the Customizing page.
 * </p>
 *
 * <ul id="code.ViewBean"> <li>name="Customizing"</li> <li>defaultURL="/jsp/analyzer/Customizing.jsp"</li>
 * </ul>
 *
 */
public class CustomizingViewBean extends AppViewBeanBase
{
	//================================================================
	// Static constants
	//================================================================
	/**
	 * Name of this page.
	 */
	public static final String PAGE_NAME = "Customizing";
	
	/**
	 * Default URL of this page.
	 */
	public static final String DEFAULT_DISPLAY_URL = "/jsp/analyzer/Customizing.jsp";


	//================================================================
	// Child definition
	//================================================================
	public static final String CHILD_ANCHOR =		"Anchor";
	public static final String CHILD_BREADCRUMB = 	"BreadCrumb";
	public static final String CHILD_PAGETITLE =	"PageTitle";
	public static final String CHILD_STATICTEXT =	"StaticText";
	
	/**
	 * Property-sheet child prefixes. A digit after the prefix selects the section: 1 general, 2
	 * CPU types, 4 applications, 5 components. A second digit, where present, selects the field or
	 * button within that section.
	 */
	public static final String CHILD_PROPERTYSHEET = "PropertySheet";
	public static final String TEXT_SELECTION =	"Selection";
	/**
	 * Suffix for static fields whose value is the qualified name of another child; createChild
	 * strips the suffix to find that child.
	 */
	public static final String TEXT_NAME =		"NameText";
	public static final String SHEET_CHILD_SECTION =		"Section";
	public static final String SHEET_CHILD_SUBSEC =			"SubSection";
	public static final String SHEET_CHILD_LABEL =			"Label";
	public static final String SHEET_CHILD_TEXT =			"SheetText";
	public static final String SHEET_CHILD_DROP =			"Drop";
	public static final String SHEET_CHILD_CHECK =			"Check";
	public static final String SHEET_CHILD_TABLE =			"ActionTable";
	public static final String SHEET_CHILD_BUTTON =			"SheetButton";
	/**
	 * Ids1, Ids2, Ids4 and Ids5 hold the ids of the table rows, separated by spaces and in row
	 * order, so a zero-based row index picks the id of that row.
	 */
	public static final String SHEET_CHILD_IDS =			"Ids";
	
	/**
	 * Table child prefixes, also followed by a section digit and an item digit, e.g.
	 * EmbeddedAction21 is the first row link of the CPU types table.
	 */
	public static final String TABLE_CHILD_BUTTON =			"ActionButton";
	public static final String TABLE_CHILD_COL =			"Col";
	public static final String TABLE_CHILD_TEXT =			"Text";
	public static final String TABLE_CHILD_ACTION =			"EmbeddedAction";
	
	/**
	 * Page-session keys. If SESS_GENERAL, SESS_CPUTYPE, SESS_APPLICATION or SESS_COMPONENT is set,
	 * the edit subsection of that section is shown. The value is "" or 0 for a new entry,
	 * otherwise the key or id being edited. SESS_ANCHOR holds the name of the section to jump to.
	 */
	public static final String SESS_ANCHOR =				"anchor";
	public static final String SESS_GENERAL =				"general";
	public static final String SESS_CPUTYPE =				"cpuType";
	public static final String SESS_APPLICATION =			"application";
	public static final String SESS_COMPONENT =				"component";

	/**
	 * Kept in the HTTP session rather than the page session, because the CPU-type save stores the
	 * SQL there and the next loadModels runs it. The class name prefix keeps the key apart from
	 * other attributes.
	 */
	private static final String CPUTYPE_SQL_ATTRIBUTE = CustomizingViewBean.class.getName() + "." + SHEET_CHILD_BUTTON + "21";

       /**
        * All models below are obtained from the request's model manager in initModels and are
        * shared by loadModels, createChild and forwardTo.
        */
       private CCBreadCrumbsModel breadCrumbsModel = null;
       private CCPageTitleModel pageTitleModel = null;
        // PropertySheet model
        private CCPropertySheetModel propertySheetModel = null;
	
        // Action table model
        private CCActionTableModel generalTableModel = null;
        /**
         * Each table model feeds the ActionTable child with the same section digit: 2 for CPU
         * types, 4 for applications, 5 for components.
         */
        private CCActionTableModel cpuTypesTableModel = null;
        private CCActionTableModel applicationsTableModel = null;
        private CCActionTableModel componentsTableModel = null;
        
	//================================================================
	// Constructor
	//================================================================
    /**
     * Constructor for Customizing.
     */
	public CustomizingViewBean()
	{
		// initModels must run before registerChildren, since registerChildren calls
		// registerChildren on pageTitleModel and propertySheetModel, and both are null until
		// initModels assigns them.
		super(PAGE_NAME);
	    setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		initModels();
		registerChildren();
	}

	//================================================================
	// Setup methods
	//================================================================

        /**
         * Initializes models.
         */
        protected void initModels() {
	    // Message bundle used only for the localized column headers set below.
	    CCI18N i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
          
            // Bread crumbs model
            breadCrumbsModel = (CCBreadCrumbsModel)RequestManager.getRequestContext()
                    .getModelManager().getModel(
                    CCBreadCrumbsModel.class,"CustomizingBreadCrumb");
            // Bread crumbs model
            breadCrumbsModel.setCurrentPageLabel("analyzer.customizing.title");
            // Page title model
            pageTitleModel = (CCPageTitleModel)RequestManager.getRequestContext()
                    .getModelManager().getModel(
                    CCPageTitleModel.class, "CustomizingPageTitle");
            // General table model
            generalTableModel = (CCActionTableModel)RequestManager.getRequestContext()
                    .getModelManager().getModel(
                    CCActionTableModel.class,
                    "CustomizingActionTable1");
            // The table layout comes from the XML document. Headers are then filled by column
            // name, Col<section><column>, with the section digit matching the table number.
            generalTableModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                    "jsp/analyzer/GeneralTable.xml");
            generalTableModel.setActionValue(TABLE_CHILD_COL + "11", i18n.getMessage("analyzer.customizing.general.key"));
            generalTableModel.setActionValue(TABLE_CHILD_COL + "12", i18n.getMessage("analyzer.customizing.general.value"));
            generalTableModel.setActionValue(TABLE_CHILD_COL + "13", i18n.getMessage("analyzer.customizing.general.action"));
            generalTableModel.setProductNameAlt("productName");

            // CPU types table model
            cpuTypesTableModel = (CCActionTableModel)RequestManager.getRequestContext()
                    .getModelManager().getModel(
                    CCActionTableModel.class,
                    "CustomizingActionTable2");
            cpuTypesTableModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                    "jsp/analyzer/CPUTypesTable.xml");
            cpuTypesTableModel.setActionValue(TABLE_CHILD_COL + "21", i18n.getMessage("analyzer.customizing.cputypes.cputype"));
            cpuTypesTableModel.setActionValue(TABLE_CHILD_COL + "22", i18n.getMessage("analyzer.customizing.cputypes.normfactor"));
            cpuTypesTableModel.setActionValue(TABLE_CHILD_COL + "23", i18n.getMessage("analyzer.customizing.cputypes.action"));
            cpuTypesTableModel.setProductNameAlt("productName");

            // Applications table model
            applicationsTableModel = (CCActionTableModel)RequestManager.getRequestContext()
                    .getModelManager().getModel(
                    CCActionTableModel.class,
                    "CustomizingActionTable4");
            applicationsTableModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                    "jsp/analyzer/ApplicationsTable.xml");
            applicationsTableModel.setActionValue(TABLE_CHILD_COL + "41", i18n.getMessage("analyzer.customizing.applications.application"));
            applicationsTableModel.setActionValue(TABLE_CHILD_COL + "42", i18n.getMessage("analyzer.customizing.applications.action"));
            applicationsTableModel.setProductNameAlt("productName");

            // Components table model
            componentsTableModel = (CCActionTableModel)RequestManager.getRequestContext()
                    .getModelManager().getModel(
                    CCActionTableModel.class,
                    "CustomizingActionTable5");
            componentsTableModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                    "jsp/analyzer/ComponentsTable.xml");
            componentsTableModel.setActionValue(TABLE_CHILD_COL + "51", i18n.getMessage("analyzer.customizing.components.component"));
            componentsTableModel.setActionValue(TABLE_CHILD_COL + "52", i18n.getMessage("analyzer.customizing.components.application"));
            componentsTableModel.setActionValue(TABLE_CHILD_COL + "53", i18n.getMessage("analyzer.customizing.components.srmproject"));
            componentsTableModel.setActionValue(TABLE_CHILD_COL + "54", i18n.getMessage("analyzer.customizing.components.action"));
            componentsTableModel.setProductNameAlt("productName");

            // Property sheet model
            propertySheetModel = (CCPropertySheetModel)RequestManager.getRequestContext()
                    .getModelManager().getModel(
                    CCPropertySheetModel.class,
                    "CustomizingPropertySheet");
            propertySheetModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                    "jsp/analyzer/CustomizingPropertySheet.xml");
	    // Binds each table model to the ActionTable child of the same number declared in the sheet
	    // XML. There is no table 3, matching the sections 1, 2, 4 and 5 used everywhere else in
	    // the class.
	    propertySheetModel.setModel(SHEET_CHILD_TABLE + "1", generalTableModel);
	    propertySheetModel.setModel(SHEET_CHILD_TABLE + "2", cpuTypesTableModel);
	    propertySheetModel.setModel(SHEET_CHILD_TABLE + "4", applicationsTableModel);
	    propertySheetModel.setModel(SHEET_CHILD_TABLE + "5", componentsTableModel);
	}

	/**
	 * Loads models.
	 *
	 * @exception ModelControlException MVC model exception
	 */
	public void loadModels() throws ModelControlException
	{
	    // SQL left by the CPU type save, run once on the next load
	    Object o;
	    // getSession(false) reads without creating a session when none exists, in which case there
	    // is no pending SQL to run.
	    HttpSession session = RequestManager.getRequestContext().getRequest().getSession(false);
	    String s = ((session == null) ? null : (String)session.getAttribute(CPUTYPE_SQL_ATTRIBUTE));
	    if(s != null)
	    {
		// The attribute is removed before running the SQL, so the statement runs at most once even
		// if it throws. Exceptions from it are swallowed.
		session.removeAttribute(CPUTYPE_SQL_ATTRIBUTE);
		try
		{
		    DatabaseManager.execute(s);
		}
		catch(Exception e)
		{
		}
	    }

	    CCI18N i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
	    try
	    {
		// General table
		o = getPageSessionAttribute(SESS_GENERAL);
		s = ((o == null) ? null : (String)o);
		propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "1", (s != null));
		// Each table is cleared and rebuilt on every display, so rows always reflect the current
		// database contents.
		generalTableModel.clear();
		s = "";
		ResultSet r = DatabaseManager.getConfigurationValues("%.analyzer.%");
		if(r != null)
		{
		    while(r.next())
		    {
			generalTableModel.appendRow();
			generalTableModel.setValue(TABLE_CHILD_TEXT + "11", r.getString(1));
			// Each row link stores its own zero-based row index: after the first appendRow,
			// getNumRows() - 1 is 0. forwardTo later reads this index back to pick the row's id.
			generalTableModel.setValue(TABLE_CHILD_ACTION + "11", new Integer(generalTableModel.getNumRows() - 1));
			generalTableModel.setValue(TABLE_CHILD_TEXT + "12", r.getString(2));
			generalTableModel.setValue(TABLE_CHILD_TEXT + "14", i18n.getMessage("analyzer.customizing.general.delete"));
			generalTableModel.setValue(TABLE_CHILD_ACTION + "12", new Integer(generalTableModel.getNumRows() - 1));
			// Ids for this section are the keys in single quotes, e.g. two keys a and b give "'a'
			// 'b' " before the trim below.
			s += "'" + r.getString(1) + "' ";
		    }
		    r.close();
		}
		// trim drops the trailing space, so an empty result set leaves "", which forwardTo checks
		// before parsing.
		propertySheetModel.setValue(SHEET_CHILD_IDS + "1", s.trim());

		// CPU values
		o = getPageSessionAttribute(SESS_CPUTYPE);
		Integer I = ((o == null) ? null : (Integer)o);
		// Unlike the general section, the other sections store an Integer in the page session: 0
		// for a new entry, otherwise the id being edited.
		propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "2", (I != null));
		cpuTypesTableModel.clear();
		s = "";
		r = DatabaseManager.getCPUTypes();
		if(r != null)
		{
		    while(r.next())
		    {
			cpuTypesTableModel.appendRow();
			cpuTypesTableModel.setValue(TABLE_CHILD_TEXT + "21", r.getString(1));
			cpuTypesTableModel.setValue(TABLE_CHILD_ACTION + "21", new Integer(cpuTypesTableModel.getNumRows() - 1));
			cpuTypesTableModel.setValue(TABLE_CHILD_TEXT + "22", new Float(r.getFloat(2)));
			cpuTypesTableModel.setValue(TABLE_CHILD_TEXT + "24", i18n.getMessage("analyzer.customizing.cputypes.delete"));
			cpuTypesTableModel.setValue(TABLE_CHILD_ACTION + "22", new Integer(cpuTypesTableModel.getNumRows() - 1));
			// Column 3 of the CPU type result is its numeric id, not shown in the table but needed
			// to locate the row in forwardTo.
			s += r.getInt(3) + " ";
		    }
		    r.close();
		}
		propertySheetModel.setValue(SHEET_CHILD_IDS + "2", s.trim());

		// Applications table
		o = getPageSessionAttribute(SESS_APPLICATION);
		I = ((o == null) ? null : (Integer)o);
		propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "4", (I != null));
		applicationsTableModel.clear();
		s = "";
		r = DatabaseManager.getApplications(false);
		if(r != null)
		{
		    while(r.next())
		    {
			applicationsTableModel.appendRow();
			applicationsTableModel.setValue(TABLE_CHILD_TEXT + "41", r.getString(1));
			applicationsTableModel.setValue(TABLE_CHILD_ACTION + "41", new Integer(applicationsTableModel.getNumRows() - 1));
			applicationsTableModel.setValue(TABLE_CHILD_TEXT + "43", i18n.getMessage("analyzer.customizing.applications.delete"));
			applicationsTableModel.setValue(TABLE_CHILD_ACTION + "42", new Integer(applicationsTableModel.getNumRows() - 1));
			// Column 2 of the application result is its id. The same column is compared against in
			// forwardTo.
			s += r.getInt(2) + " ";
		    }
		    r.close();
		}
		propertySheetModel.setValue(SHEET_CHILD_IDS + "4", s.trim());

		// Components table
		o = getPageSessionAttribute(SESS_COMPONENT);
		I = ((o == null) ? null : (Integer)o);
		propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "5", (I != null));
		componentsTableModel.clear();
		s = "";
		r = DatabaseManager.getComponents(1, 1);
		if(r != null)
		{
		    while(r.next())
		    {
			componentsTableModel.appendRow();
			// Column 2 fills the first visible column and column 1 the second; the headers name
			// these component and application. Column 3 fills the third, headed SRM project.
			// Column 5 is the component id.
			componentsTableModel.setValue(TABLE_CHILD_TEXT + "51", r.getString(2));
			componentsTableModel.setValue(TABLE_CHILD_ACTION + "51", new Integer(componentsTableModel.getNumRows() - 1));
			componentsTableModel.setValue(TABLE_CHILD_TEXT + "52", r.getString(1));
			componentsTableModel.setValue(TABLE_CHILD_TEXT + "53", r.getString(3));
			componentsTableModel.setValue(TABLE_CHILD_TEXT + "55", i18n.getMessage("analyzer.customizing.components.delete"));
			componentsTableModel.setValue(TABLE_CHILD_ACTION + "52", new Integer(componentsTableModel.getNumRows() - 1));
			s += r.getInt(5) + " ";
		    }
		    r.close();
		}
		propertySheetModel.setValue(SHEET_CHILD_IDS + "5", s.trim());

		// The component editor's drop-down is rebuilt from getApplications() on every load, each
		// option built from the first two result columns. forwardTo parses the selected value as
		// the application id when a component is saved.
		OptionList options = new OptionList();
		r = DatabaseManager.getApplications();
		if(r != null)
		{
		    while(r.next())
			options.add(new CCOption(r.getString(1), r.getString(2)));
		    r.close();
		}
		((CCDropDownMenu)getChild(SHEET_CHILD_DROP + "51")).setOptions(options);
	    }
	    catch(Exception e)
	    {
		// Any database or cast failure while loading is rethrown as a ModelControlException
		// carrying only the original exception's text.
		throw new ModelControlException(e.toString());
	    }
	}


	/**
	 * Registers the children associated with this ViewBean.
	 * Children come from two sources: the JSP page, and the model.
	 */
        protected void registerChildren()
        {
	    registerChild(CHILD_ANCHOR, CCStaticTextField.class);
	    registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
	    registerChild(CHILD_PAGETITLE, CCPageTitle.class);
        registerChild(CHILD_STATICTEXT, CCStaticTextField.class);
	    registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);

	    // Runs for sections 1, 2, 4 and 5. For each section it registers four name-holder fields:
	    // the second and third action buttons, the first sheet text field and the table's
	    // selection radio button.
	    for(int i = 1; i < 6; i++)
	    {
		if(i != 3)
		{
		    registerChild(TABLE_CHILD_BUTTON + i + "2" + TEXT_NAME, CCStaticTextField.class);
		    registerChild(TABLE_CHILD_BUTTON + i + "3" + TEXT_NAME, CCStaticTextField.class);
		    registerChild(SHEET_CHILD_TEXT + i + "1" + TEXT_NAME, CCStaticTextField.class);
		    registerChild(TEXT_SELECTION + i + TEXT_NAME, CCStaticTextField.class);
		}
	    }

            // Children declared in the page title and property sheet XML documents are registered
            // last, after the fixed children above.
            pageTitleModel.registerChildren(this);
            propertySheetModel.registerChildren(this);
        }


	/**
	 * Creates the requested child.  
	 * This method is called it by the framework the first time a page attempts
	 * to use the component or container.
	 *
	 * @param name Name of the component or container to instantiate.
	 * @return the View object
	 */
	protected View createChild(String name)
	{
            // The anchor value is read from the page session and then cleared, so a section jump
            // set by forwardTo applies to one display only.
            if(name.equals(CHILD_ANCHOR))
            {
		CCStaticTextField child = new CCStaticTextField(this, name, getPageSessionAttribute(SESS_ANCHOR));
		setPageSessionAttribute(SESS_ANCHOR, null);
		return child;
            }
	    if(name.equals(CHILD_BREADCRUMB))
	    {
		return new CCBreadCrumbs(this, breadCrumbsModel, name);
	    }
	    if(name.equals(CHILD_PAGETITLE))
	    {
		return new CCPageTitle(this, pageTitleModel, name);
	    }
	    // Checks run in order, so a page-title child is created before the property sheet is
	    // asked. Names neither model supports fall through to the name-holder cases below.
	    if(pageTitleModel.isChildSupported(name))
	    {
		return pageTitleModel.createChild(this, name);
	    }
	    if(name.equals(CHILD_STATICTEXT))
	    {
		return new CCStaticTextField(this, name, null);
	    }
	    if(name.equals(CHILD_PROPERTYSHEET))
	    {
		return  new CCPropertySheet(this, propertySheetModel, name);
	    }
	    if(propertySheetModel.isChildSupported(name))
	    {
		return propertySheetModel.createChild(this, name);
	    }
	    // Strips prefix and suffix to find the target child. For example, ActionButton12NameText
	    // becomes ActionButton12, and the field's value is that button's qualified name.
	    if(name.startsWith(TABLE_CHILD_BUTTON) && name.endsWith(TEXT_NAME))
	    {
		return new CCStaticTextField(this, name,
			getChild(TABLE_CHILD_BUTTON + name.substring(TABLE_CHILD_BUTTON.length(), name.length() - TEXT_NAME.length())).getQualifiedName());
	    }
	    if(name.startsWith(SHEET_CHILD_TEXT) && name.endsWith(TEXT_NAME))
	    {
		return new CCStaticTextField(this, name,
			getChild(SHEET_CHILD_TEXT + name.substring(SHEET_CHILD_TEXT.length(), name.length() - TEXT_NAME.length())).getQualifiedName());
	    }
	    // Selection2NameText maps to ActionTable2. The field's value is the qualified name of that
	    // table's SelectionRadiobutton child, not of the table itself.
	    if(name.startsWith(TEXT_SELECTION) && name.endsWith(TEXT_NAME))
	    {
		return new CCStaticTextField(this, name,
			((CCActionTable)getChild(SHEET_CHILD_TABLE + name.substring(TEXT_SELECTION.length(), name.length() - TEXT_NAME.length())))
				.getChild("SelectionRadiobutton").getQualifiedName());
	    }

            // Reached only by names not registered above or supported by either model.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
	}

	//================================================================
	// Event management methods
	//================================================================

    /**
     * Overridden beginDisplay() method.
     *
     * @param event the DisplayEvent
     * @throws ModelControlException if a model control related exception occurs
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException
    {
    	// The base class display runs first; only then are the tables filled from the database.
    	super.beginDisplay(event);
    	
        // The HeartBeat runs only while loadModels runs, and finally stops it even when loading
        // throws.
        HeartBeat h = new HeartBeat();
        try
        {
            h.start();
			loadModels();
        }
        finally
        {
            h.stop();
            h = null;
        }       
    }

	/**
	 * JATO dispatches a click on a child to a method named handle<ChildName>Request. Each handler
	 * here passes its own child name to forwardTo, which does all the work.
	 */
	public void handleActionButton11Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "11", event);
	}
	
	
	public void handleActionButton12Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "12", event);
	}
	
	
	public void handleActionButton13Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "13", event);
	}
	
	
	public void handleEmbeddedAction11Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_ACTION + "11", event);
	}
	
	
	public void handleEmbeddedAction12Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_ACTION + "12", event);
	}
	
	
	/**
	 * SheetButton<section>1 saves the open editor and SheetButton<section>2 closes it without
	 * saving. forwardTo tells them apart by exact name.
	 */
	public void handleSheetButton11Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(SHEET_CHILD_BUTTON + "11", event);
	}
	

    	public void handleSheetButton12Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(SHEET_CHILD_BUTTON + "12", event);
	}
	
	
	/**
	 * In every section, ActionButton<section>1 opens an empty editor, ActionButton<section>2 edits
	 * the selected row and ActionButton<section>3 deletes it. EmbeddedAction<section>1 and
	 * EmbeddedAction<section>2 do the edit and delete for the row that holds the link.
	 */
	public void handleActionButton21Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "21", event);
	}
	
	
	public void handleActionButton22Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "22", event);
	}
	
	
	public void handleActionButton23Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "23", event);
	}
	
	
	public void handleEmbeddedAction21Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_ACTION + "21", event);
	}
	
	
	public void handleEmbeddedAction22Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_ACTION  + "22", event);
	}
	
	
	public void handleSheetButton21Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(SHEET_CHILD_BUTTON  + "21", event);
	}
	
    	public void handleSheetButton22Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(SHEET_CHILD_BUTTON  + "22", event);
	}
	
	
	public void handleActionButton31Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "31", event);
	}
	
	
	public void handleActionButton32Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "32", event);
	}
	
	
	public void handleActionButton41Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "41", event);
	}
	
	
	public void handleActionButton42Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "42", event);
	}
	
	
	public void handleActionButton43Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "43", event);
	}
	
	
	public void handleEmbeddedAction41Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_ACTION + "41", event);
	}
	
	
	public void handleEmbeddedAction42Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_ACTION + "42", event);
	}
	
	
	public void handleSheetButton41Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(SHEET_CHILD_BUTTON + "41", event);
	}
	
    	public void handleSheetButton42Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(SHEET_CHILD_BUTTON + "42", event);
	}
	
	
	/**
	 * The component section follows the same button and link layout as the CPU type and
	 * application sections above.
	 */
	public void handleActionButton51Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "51", event);
	}
	
	
	public void handleActionButton52Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "52", event);
	}
	
	
	public void handleActionButton53Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_BUTTON + "53", event);
	}
	
	
	public void handleEmbeddedAction51Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_ACTION + "51", event);
	}
	
	
	public void handleEmbeddedAction52Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(TABLE_CHILD_ACTION + "52", event);
	}
	
	
	public void handleSheetButton51Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(SHEET_CHILD_BUTTON + "51", event);
	}
	
    	public void handleSheetButton52Request(RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    forwardTo(SHEET_CHILD_BUTTON + "52", event);
	}
	
	
    	/**
    	 * Handles every button and row link, then redisplays this page. Rendering goes through
    	 * beginDisplay, so loadModels runs again, and subsection visibility follows the
    	 * page-session keys set or removed here.
    	 */
    	protected void forwardTo(String name, RequestInvocationEvent event)
	    throws ServletException, IOException, ModelControlException
	{
	    int i, j;
	    String s;
	    ResultSet r;

	    if(name.startsWith(TABLE_CHILD_ACTION) || name.startsWith(TABLE_CHILD_BUTTON))
	    {
		// Takes the second-to-last character as the section digit. For ActionButton21 the
		// substring from length-2 to length-1 is "2", so the anchor becomes Section2.
		i = Integer.parseInt(name.substring(name.length() - 2, name.length() - 1));
		setPageSessionAttribute(SESS_ANCHOR, SHEET_CHILD_SECTION + i);
		// A row link carries its row index as its own value, written in loadModels. A toolbar
		// button instead uses the row chosen with the table's selection radio button.
		if(name.startsWith(TABLE_CHILD_ACTION))
		    j = getDisplayFieldIntValue(name);
		else
		    j = ((CCActionTable)getChild(SHEET_CHILD_TABLE + i)).getDisplayFieldIntValue("SelectionRadiobutton");
		// id of the chosen row, taken from the section's space-separated id list
		s = getDisplayFieldStringValue(SHEET_CHILD_IDS + i);
		// parseLine splits the hidden id list and element j is the id of row j. An empty list
		// gives "" without indexing.
		s = ((s.length() == 0) ? "" : (String)DatabaseManager.parseLine(s).get(j));

		if(name.startsWith(TABLE_CHILD_ACTION + "1") || name.startsWith(TABLE_CHILD_BUTTON + "1"))
		{
		    // Marks row 0 as not selected before the action runs.
		    generalTableModel.setRowIndex(0);
		    generalTableModel.setRowSelected(false);
		    // Edit: remembers the original key in the page session and fills the editor with the
		    // key and its current value.
		    if(name.startsWith(TABLE_CHILD_ACTION + "11") || name.startsWith(TABLE_CHILD_BUTTON + "12"))
		    {
			setPageSessionAttribute(SESS_GENERAL, s);
			propertySheetModel.setValue(SHEET_CHILD_TEXT + "11", s);
			propertySheetModel.setValue(SHEET_CHILD_TEXT + "12", DatabaseManager.getConfigurationValue(s));
		    }
		    else if(name.equals(TABLE_CHILD_BUTTON + "11"))
		    {
			// New entry: "" is non-null, so loadModels shows the empty editor.
			setPageSessionAttribute(SESS_GENERAL, "");
			propertySheetModel.setValue(SHEET_CHILD_TEXT + "11", null);
			propertySheetModel.setValue(SHEET_CHILD_TEXT + "12", null);
		    }
		    else
		    {
			// Delete: a null value is passed for the key. Removing the session key hides the
			// editor on the next load.
			DatabaseManager.setConfigurationValue(s, null);
			removePageSessionAttribute(SESS_GENERAL);
		    }
		}
		else if(name.startsWith(TABLE_CHILD_ACTION + "2") || name.startsWith(TABLE_CHILD_BUTTON + "2"))
		{
		    cpuTypesTableModel.setRowIndex(0);
		    cpuTypesTableModel.setRowSelected(false);
		    if(name.startsWith(TABLE_CHILD_ACTION + "21") || name.startsWith(TABLE_CHILD_BUTTON + "22"))
		    {
			// Stores the CPU type id, then scans all CPU types for that id in column 3 to fill the
			// name and normalization factor. Lookup errors are swallowed and leave the fields as
			// they were.
			setPageSessionAttribute(SESS_CPUTYPE, new Integer(s));
			try
			{
			    r = DatabaseManager.getCPUTypes();
			    if(r != null)
			    {
				while(r.next())
				{
				    if(r.getInt(3) == Integer.parseInt(s))
				    {
					propertySheetModel.setValue(SHEET_CHILD_TEXT + "21", r.getString(1));
					propertySheetModel.setValue(SHEET_CHILD_TEXT + "22", new Float(r.getFloat(2)));
					break;
				    }
				}
				r.close();
			    }
			}
			catch(Exception e)
			{
			}
		    }
		    else if(name.equals(TABLE_CHILD_BUTTON + "21"))
		    {
			// Id 0 marks a new CPU type for the later save.
			setPageSessionAttribute(SESS_CPUTYPE, new Integer(0));
			propertySheetModel.setValue(SHEET_CHILD_TEXT + "21", null);
			propertySheetModel.setValue(SHEET_CHILD_TEXT + "22", null);
		    }
		    else
		    {
			try
			{
			    // A failed delete is ignored, but the editor is closed either way.
			    DatabaseManager.removeCPUType(Integer.parseInt(s));
			}
			catch(Exception e)
			{
			}
			removePageSessionAttribute(SESS_CPUTYPE);
		    }
		}
		else if(name.startsWith(TABLE_CHILD_ACTION + "4") || name.startsWith(TABLE_CHILD_BUTTON + "4"))
		{
		    applicationsTableModel.setRowIndex(0);
		    applicationsTableModel.setRowSelected(false);
		    if(name.startsWith(TABLE_CHILD_ACTION + "41") || name.startsWith(TABLE_CHILD_BUTTON + "42"))
		    {
			// Stores the application id and fills the name by matching column 2 of the application
			// result against it.
			setPageSessionAttribute(SESS_APPLICATION, new Integer(s));
			try
			{
			    r = DatabaseManager.getApplications(false);
			    if(r != null)
			    {
				while(r.next())
				{
				    if(r.getInt(2) == Integer.parseInt(s))
				    {
					propertySheetModel.setValue(SHEET_CHILD_TEXT + "41", r.getString(1));
					break;
				    }
				}
				r.close();
			    }
			}
			catch(Exception e)
			{
			}
		    }
		    else if(name.equals(TABLE_CHILD_BUTTON + "41"))
		    {
			// Id 0 marks a new application for the later save.
			setPageSessionAttribute(SESS_APPLICATION, new Integer(0));
			propertySheetModel.setValue(SHEET_CHILD_TEXT + "41", null);
		    }
		    else
		    {
			try
			{
			    DatabaseManager.removeApplication(Integer.parseInt(s));
			}
			catch(Exception e)
			{
			}
			removePageSessionAttribute(SESS_APPLICATION);
		    }
		}
		else if(name.startsWith(TABLE_CHILD_ACTION + "5") || name.startsWith(TABLE_CHILD_BUTTON + "5"))
		{
		    componentsTableModel.setRowIndex(0);
		    componentsTableModel.setRowSelected(false);
		    if(name.startsWith(TABLE_CHILD_ACTION + "51") || name.startsWith(TABLE_CHILD_BUTTON + "52"))
		    {
			// Stores the component id and finds its row by the id in column 5, as in loadModels.
			setPageSessionAttribute(SESS_COMPONENT, new Integer(s));
			try
			{
			    r = DatabaseManager.getComponents(1, 1);
			    if(r != null)
			    {
				while(r.next())
				{
				    if(r.getInt(5) == Integer.parseInt(s))
				    {
					propertySheetModel.setValue(SHEET_CHILD_TEXT + "51", r.getString(2));
					// Column 4 sets the drop-down selection, which the save later parses as the
					// application id.
					propertySheetModel.setValue(SHEET_CHILD_DROP + "51", r.getString(4));
					propertySheetModel.setValue(SHEET_CHILD_TEXT + "52", r.getString(3));
					break;
				    }
				}
				r.close();
			    }
			}
			catch(Exception e)
			{
			}
		    }
		    else if(name.equals(TABLE_CHILD_BUTTON + "51"))
		    {
			// New component: id 0 and all three editor fields cleared.
			setPageSessionAttribute(SESS_COMPONENT, new Integer(0));
			propertySheetModel.setValue(SHEET_CHILD_TEXT + "51", null);
			propertySheetModel.setValue(SHEET_CHILD_DROP + "51", null);
			propertySheetModel.setValue(SHEET_CHILD_TEXT + "52", null);
		    }
		    else
		    {
			try
			{
			    DatabaseManager.removeComponent(Integer.parseInt(s));
			}
			catch(Exception e)
			{
			}
			removePageSessionAttribute(SESS_COMPONENT);
		    }
		}
	    }
	    else if(name.startsWith(SHEET_CHILD_BUTTON))
	    {
		// The character after SheetButton is the section digit, e.g. SheetButton41 gives Section4.
		setPageSessionAttribute(SESS_ANCHOR, SHEET_CHILD_SECTION + name.charAt(SHEET_CHILD_BUTTON.length()));
		if(name.startsWith(SHEET_CHILD_BUTTON + "1"))
		{
		    // Save passes the edited key, the new value and the original key from the page
		    // session, which is "" for a new entry.
		    if(name.equals(SHEET_CHILD_BUTTON + "11"))
			DatabaseManager.setConfigurationValue((String)propertySheetModel.getValue(SHEET_CHILD_TEXT + "11"),
						(String)propertySheetModel.getValue(SHEET_CHILD_TEXT + "12"),
						(String)getPageSessionAttribute(SESS_GENERAL));
		    // Both save and cancel close the editor by removing the session key.
		    removePageSessionAttribute(SESS_GENERAL);
		}
		else if(name.startsWith(SHEET_CHILD_BUTTON + "2"))
		{
		    if(name.equals(SHEET_CHILD_BUTTON + "21"))
		    {
			// the returned SQL is run by loadModels()
			try
			{
			    // setCPUType is given the id (0 for new), the name, an empty string and the parsed
			    // factor. It returns the SQL that is stored here and run by the next loadModels.
			    // getSession() creates a session if needed. A factor that does not parse as a
			    // float throws, and the catch then skips the save.
			    getRequestContext().getRequest().getSession().setAttribute(CPUTYPE_SQL_ATTRIBUTE, DatabaseManager.setCPUType(
					(Integer)getPageSessionAttribute(SESS_CPUTYPE),
					(String)propertySheetModel.getValue(SHEET_CHILD_TEXT + "21"), "",
					Float.parseFloat((String)propertySheetModel.getValue(SHEET_CHILD_TEXT + "22"))));
			}
			catch(Exception e)
			{
			}
		    }
		    // The editor closes whether or not the save succeeded.
		    removePageSessionAttribute(SESS_CPUTYPE);
		}
		else if(name.startsWith(SHEET_CHILD_BUTTON + "4"))
		{
		    if(name.equals(SHEET_CHILD_BUTTON + "41"))
		    {
			try
			{
			    // Saves with the stored id (0 for new), the edited name and an empty string;
			    // errors are ignored.
			    DatabaseManager.setApplication(
					(Integer)getPageSessionAttribute(SESS_APPLICATION),
					(String)propertySheetModel.getValue(SHEET_CHILD_TEXT + "41"), "");
			}
			catch(Exception e)
			{
			}
		    }
		    removePageSessionAttribute(SESS_APPLICATION);
		}
		else if(name.startsWith(SHEET_CHILD_BUTTON + "5"))
		{
		    if(name.equals(SHEET_CHILD_BUTTON + "51"))
		    {
			try
			{
			    // The selected drop-down value is parsed as the application id. A missing or
			    // non-numeric selection throws here, and the component is not saved.
			    DatabaseManager.setComponent(
					(Integer)getPageSessionAttribute(SESS_COMPONENT),
					Integer.parseInt((String)propertySheetModel.getValue(SHEET_CHILD_DROP + "51")),
					(String)propertySheetModel.getValue(SHEET_CHILD_TEXT + "51"), "",
					(String)propertySheetModel.getValue(SHEET_CHILD_TEXT + "52"));
			}
			catch(Exception e)
			{
			}
		    }
		    // Closes the component editor after save or cancel.
		    removePageSessionAttribute(SESS_COMPONENT);
		}
	    }
	    else
	    {
		// Only EmbeddedAction, ActionButton and SheetButton names are accepted.
		throw new IllegalArgumentException("Invalid child name [" + name + "]");
	    }

	    // Redisplays this page with the updated page-session state.
	    forwardTo(getRequestContext());
	}
}
