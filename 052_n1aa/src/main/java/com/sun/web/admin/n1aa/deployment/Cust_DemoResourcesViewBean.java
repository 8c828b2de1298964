/*
 * Drives a page that lists the resources of one resource group in an action table and lets the
 * user create, edit, save or delete a resource through a property sheet on the same page. The
 * constructor builds the breadcrumb, page title, property sheet, action table and two
 * editable-list models and then registers children. beginDisplay calls loadModels, which rebuilds
 * the table from DBMgrForDemo each time the page is rendered. The handlers change the property
 * sheet model or the database and then forward back to this page, so the table is reloaded after
 * each action. Page session attributes carry the server group and resource group, and a hidden
 * field carries the row IDs so that a radio selection can be mapped back to a resource ID.
 */
package com.sun.web.admin.n1aa.deployment;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.n1sps.deployment.Resource;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceCache;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCEditableListModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.editablelist.CCEditableList;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;

/**
 * The ViewBean for <b>Resources</b> page.
 *
 */
public class Cust_DemoResourcesViewBean extends AppViewBeanBase {

    /**
     * Passed to the superclass constructor as the page name; DEFAULT_DISPLAY_URL is the JSP set as
     * this bean's display URL.
     */
    public static final String PAGE_NAME = "Cust_DemoResources";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/deployment/Cust_DemoResources.jsp";

    // Breadcrumb
    public static final String CHILD_BREADCRUMB = "BreadCrumb";

    // Page Title
    public static final String CHILD_PAGETITLE = "PageTitle";

    // Page Sheet
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";

    // Alert message
    public static final String CHILD_ALERT = "Alert";

    // Action table 
    public static final String CHILD_TABLE = "ActionTable";

    /**
     * Name of a plain static text child that createChild builds with no bound value.
     */
    public static final String STATIC_TEXT = "StaticText";

    // Page Title buttons ID
    public static final String PAGE_CHILD_BUTTON = "PageButton";

    // ID list for available components for a server group (delimeter=,)
    public static final String TEXT_IDS = "Ids";

    // Table drop-down menu name
    public static final String DROP_DOWN = "DropDown";

    /**
     * Joins the row IDs in fillResourceTable and splits them again in getSelectedID, so both sides
     * must use the same separator, and an ID containing it would shift every later index.
     */
    public static final String SEP = ",";

    // Action for row selection
    public static final int ACTION_NEW = 1;
    /**
     * Appended to TABLE_CHILD_BUTTON to form child names, so ACTION_EDIT gives "ActionButton2" and
     * ACTION_DELETE gives "ActionButton3", matching handleActionButton2Request and
     * handleActionButton3Request; ACTION_NEW gives "ActionButton1".
     */
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;

    // Property Sheet children
    public static final String SHEET_CHILD_TEXT = "TextP";
    public static final String SHEET_CHILD_LABEL = "LabelP";
    public static final String SHEET_CHILD_HIDDEN = "HiddenP";
    public static final String SHEET_CHILD_DROP = "DropP";
    public static final String SHEET_CHILD_LIST = "ListP";

    // Property sheet sub sections
    public static final String SUBSEC_RES = "resources";
    /**
     * Subsection names passed to propertySheetModel.setVisible; "resources" and "button" are
     * toggled together on whether a type is set, while oracle, sapci and interface depend on the
     * resource type.
     */
    public static final String SUBSEC_ORA = "oracle";
    public static final String SUBSEC_SAP = "sapci";
    public static final String SUBSEC_HOST = "interface";
    public static final String SUBSEC_BUTTON = "button";

    // Resource table children
    public static final String TABLE_CHILD_BUTTON = "ActionButton";
    public static final String TABLE_CHILD_COL = "Col";
    public static final String TABLE_CHILD_TEXT = "Text";
    public static final String TABLE_CHILD_ACTION = "EmbeddedAction";

    // Button names
    public static final String TEXT_BUTTON1 = "ActionButton1NameText";
    /**
     * Each of these static text children holds the qualified name of the matching table button or
     * radio button, as built in createChild.
     */
    public static final String TEXT_BUTTON2 = "ActionButton2NameText";
    public static final String TEXT_BUTTON3 = "ActionButton3NameText";
    public static final String TEXT_SELECTION = "SelectionNameText";

    // Session constants
    public static final String SESS_SERVER_GROUP = "serverGroup";
    /**
     * The resource group is held in the page session as a String and the server group as an
     * Integer, and the casts in loadModels and the handlers rely on those types.
     */
    public static final String SESS_RESOURCE_GROUP = "resourceGroup";

    //The Breadcrumb model
    private CCBreadCrumbsModel breadCrumbsModel = null;

    //The Page Title model
    private CCPageTitleModel pageTitleModel = null;

    // Property Sheet Data
    private CCPropertySheetModel propertySheetModel = null;

    // Action table model
    private CCActionTableModel actionTableModel = null;

    // Editable List Data
    private CCEditableListModel listSMGLModel = null;
    /**
     * Backs the ListP10 editable list and is filled from logon groups of kind 'S'; listSMGLModel
     * backs ListP9 and is filled from kind 'L'.
     */
    private CCEditableListModel listRZ12Model = null;

    // Property sheet clolumn names
    public static final String PROP_FIELD_ID = "HiddenP1";
    /**
     * Keys under which the property sheet fields are read and written through
     * propertySheetModel.getValue and setValue.
     */
    public static final String PROP_FIELD_NAME = "TextP1";
    public static final String PROP_FIELD_RES_TYPE = "DropP3";
    public static final String PROP_FIELD_SID = "TextP4";
    public static final String PROP_FIELD_SYSNUM = "TextP5";
    public static final String PROP_FIELD_INTERFACE = "TextP6";
    public static final String PROP_FIELD_INT_TYPE = "DropP6";
    public static final String PROP_FIELD_STATUS = "DropP7";
    /**
     * These two are also the keys under which the editable list models are attached to the sheet,
     * and the names of the children cast to CCEditableList when saving.
     */
    public static final String PROP_FIELD_SMLG = "ListP9";
    public static final String PROP_FIELD_RZ12 = "ListP10";

    // Components Table column numbers
    public static final int COL_NAME = 1;
    public static final int COL_COMPID = 2;
    public static final int COL_TYPE = 3;
    public static final int COL_STATUS = 4;
    public static final int COL_ACTION = 6;

    // Components Table column names
    public static final String TABLE_FIELD_NAME = "Text1";
    /**
     * Holds each row's resource ID; a click on this embedded action is dispatched to
     * handleEmbeddedAction1Request, which reads the ID back to load that resource.
     */
    public static final String TABLE_FIELD_EANAME = "EmbeddedAction1";
    public static final String TABLE_FIELD_COMPID = "Text2";
    public static final String TABLE_FIELD_TYPE = "Text3";
    public static final String TABLE_FIELD_STATUS = "Text4";
    /**
     * TABLE_FIELD_EA2 holds the localized delete label shown in the action column and EA2VAL the
     * row's resource ID, which handleEmbeddedAction62Request reads to delete it.
     */
    public static final String TABLE_FIELD_EA2 = "Text62";
    public static final String TABLE_FIELD_EA2VAL = "EmbeddedAction62";

    // Components Table column IDs
    public static final String TABLE_COL_NAME = "Col1";
    /**
     * Column IDs passed to setActionValue in initModels to replace each header with localized
     * text.
     */
    public static final String TABLE_COL_COMPID = "Col2";
    public static final String TABLE_COL_TYPE = "Col3";
    public static final String TABLE_COL_STATUS = "Col4";
    public static final String TABLE_COL_ACTION = "Col6";


    /**
     * Labels and values are the same type constants, so the menu shows the raw type strings and
     * posts the same string back; that value drives setVisibility and is saved as the resource
     * type.
     */
    private OptionList availableTypes = 
                        new OptionList(
                            new String[] {
                                Resource.RESOURCE_TYPE_FILESYSTEM,
                                Resource.RESOURCE_TYPE_NFSSHARE,
                                Resource.RESOURCE_TYPE_NFSMOUNT,
                                Resource.RESOURCE_TYPE_LOGICALHOST,
                                Resource.RESOURCE_TYPE_SAPCI,
                                Resource.RESOURCE_TYPE_APPSERVER,
                                Resource.RESOURCE_TYPE_ORADB,
                                Resource.RESOURCE_TYPE_STORAGE,                  
                                Resource.RESOURCE_TYPE_GENERIC,                   
                                Resource.RESOURCE_TYPE_HAS },
                             
                            new String[] {
                               Resource.RESOURCE_TYPE_FILESYSTEM,
                               Resource.RESOURCE_TYPE_NFSSHARE,
                               Resource.RESOURCE_TYPE_NFSMOUNT,
                               Resource.RESOURCE_TYPE_LOGICALHOST,
                               Resource.RESOURCE_TYPE_SAPCI,
                               Resource.RESOURCE_TYPE_APPSERVER,
                               Resource.RESOURCE_TYPE_ORADB,
                               Resource.RESOURCE_TYPE_STORAGE,
                               Resource.RESOURCE_TYPE_GENERIC,
                               Resource.RESOURCE_TYPE_HAS } );

    /**
     * Constructor of the <b>Cust_DemoResourcesViewBean</b>.
     *
     * @exception ModelControlException is thrown.
     *
     */
    public Cust_DemoResourcesViewBean() throws ModelControlException {
        // initModels must run before registerChildren, because registerChildren asks the page
        // title and property sheet models to register their children and would fail on null
        // models.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        initModels();
        registerChildren();
    }

    /**
     * initialize models.
     */
    protected void initModels() {

        // Bound to the current request and response, this message source supplies the localized
        // table header texts below.
        CCI18N i18n = new CCI18N(
                          RequestManager.getRequestContext().getRequest(),
                          RequestManager.getRequestContext().getResponse(),
                          "com.sun.web.admin.n1aa.resources.Resources",
                          "com.sun.web.admin",
                          null );

        // Each model is fetched from the request's model manager by class and instance name; the
        // ternary fills the static class cache on first use so later lookups skip Class.forName.
        breadCrumbsModel =
                (CCBreadCrumbsModel)RequestManager.getRequestContext()
                .getModelManager().getModel(breadCrumbsModelClass == null ?
                (breadCrumbsModelClass = classForName("com.sun.web.ui.model.CCBreadCrumbsModel"))
                : breadCrumbsModelClass,
                "Cust_DemoResourcesBreadCrumb");
       
        // The labels are resource keys; commandField names PageButton3, which
        // handlePageButton3Request handles by going back to the resource groups page.
        breadCrumbsModel.setCurrentPageLabel("deployment.demo.customizing.resources.short.title");
        breadCrumbsModel.setValue("commandField", "PageButton3");
        breadCrumbsModel.setValue("label", "deployment.demo.customizing.resourcegroups.title");
        breadCrumbsModel.setValue("status", "deployment.demo.customizing.resourcegroups.backtotitle");

	// Create the Page Title model. It is shared among child views
	pageTitleModel = (CCPageTitleModel)RequestManager.getRequestContext()
            .getModelManager().getModel(pageTitleModelClass == null ? 
            (pageTitleModelClass = classForName("com.sun.web.ui.model.CCPageTitleModel")) 
            : pageTitleModelClass,
            "Cust_DemoResourcesPageTitle");

        // The page title buttons come from this XML definition, read from the servlet context.
        pageTitleModel.setDocument( RequestManager.getRequestContext().getServletContext(), 
            "jsp/deployment/Cust_DemoResourcesPageTitle.xml");

        // Create the Property Sheet Model
        propertySheetModel = (CCPropertySheetModel)RequestManager
                .getRequestContext().getModelManager().getModel(propertySheetModelClass == null ?
                (propertySheetModelClass = classForName("com.sun.web.ui.model.CCPropertySheetModel")) :
                propertySheetModelClass,
                "Cust_DemoResourcesPropertySheet");

        // Parse Property sheet definition
        propertySheetModel.setDocument( RequestManager.getRequestContext()
                .getServletContext(), "jsp/deployment/Cust_DemoResourcesPropertySheet.xml");

        // Create the Action Table model
        actionTableModel = (CCActionTableModel)RequestManager.getRequestContext().getModelManager()
                .getModel( actionTableModelClass == null ?
                (actionTableModelClass = classForName("com.sun.web.ui.model.CCActionTableModel")):
                actionTableModelClass,
                "Cust_DemoResourcesActionTable" );

        // parse Table definition
        actionTableModel.setDocument( RequestManager.getRequestContext().getServletContext(),
                        "jsp/deployment/Cust_DemoResourcesTable.xml" );

        // edit table header names
        actionTableModel.setActionValue(TABLE_COL_NAME, i18n.getMessage("deployment.global.resourcename") );
        // Each header comes from the resource bundle, so the shown column titles follow the
        // request's locale.
        actionTableModel.setActionValue(TABLE_COL_COMPID, i18n.getMessage("deployment.global.componentid") );
        actionTableModel.setActionValue(TABLE_COL_TYPE, i18n.getMessage("deployment.global.resourcetype") );
        actionTableModel.setActionValue(TABLE_COL_STATUS, i18n.getMessage("deployment.global.status") );
        actionTableModel.setActionValue(TABLE_COL_ACTION, i18n.getMessage("deployment.global.action") );
        actionTableModel.setProductNameAlt("productName");

        // Attaches the action table model to the sheet under CHILD_TABLE so the table renders
        // inside the property sheet; createChild builds the same name from this model.
        propertySheetModel.setModel( CHILD_TABLE, actionTableModel );

        // Create the editable list models
        listSMGLModel = (CCEditableListModel)RequestManager.getRequestContext().getModelManager().getModel(
                editableListModelClass == null ? (editableListModelClass = classForName("com.sun.web.ui.model.CCEditableListModel")) :
                editableListModelClass, "Cust_DemoResourcesListP9" );
        // Button labels are resource keys, and both lists use the same ones.
        listSMGLModel.setAddBtnLabel("deployment.action.add");
        listSMGLModel.setRemoveBtnLabel("deployment.action.delete");
        propertySheetModel.setModel( PROP_FIELD_SMLG, listSMGLModel );

        // Reuses the editable list class cached just above and differs only in the instance name,
        // so the two lists keep separate models.
        listRZ12Model = (CCEditableListModel)RequestManager.getRequestContext().getModelManager().getModel(
                editableListModelClass == null ? (editableListModelClass = classForName("com.sun.web.ui.model.CCEditableListModel")) :
                editableListModelClass, "Cust_DemoResourcesListP10" );
        listRZ12Model.setAddBtnLabel("deployment.action.add");
        listRZ12Model.setRemoveBtnLabel("deployment.action.delete");
	// Only this list gets an explicit label, placed above it; the label is a resource key.
	listRZ12Model.setLabel( "name.sapta.rz12" );
	listRZ12Model.setLabelLocation( "above" );
        // Binding the model under PROP_FIELD_RZ12 lets the sheet's ListP10 child render and
        // restore this list.
        propertySheetModel.setModel( PROP_FIELD_RZ12, listRZ12Model );

        ((CCDropDownMenu)getChild( PROP_FIELD_RES_TYPE )).setType( "jump" );
        ((CCDropDownMenu)getChild( PROP_FIELD_RES_TYPE )).setCommandChild( DROP_DOWN );
        ((CCDropDownMenu)getChild( PROP_FIELD_RES_TYPE )).setOptions( availableTypes );

        // hide resource properties as long as no resource is being edited
        setVisibility("");
    }

    /**
     * (Re)Load data.
     */
    public void loadModels() throws ModelControlException {

        // The server group is used only as a gate for loading; the resource group ID selects which
        // resources are listed.
        Integer serverGroup = (Integer)getPageSessionAttribute(SESS_SERVER_GROUP);
        String resourceGroupID = (String)getPageSessionAttribute(SESS_RESOURCE_GROUP);
        // A fresh message source per load, so status texts and the table title follow the current
        // request's locale.
        CCI18N i18n = new CCI18N(
                          RequestManager.getRequestContext().getRequest(),
                          RequestManager.getRequestContext().getResponse(),
                          "com.sun.web.admin.n1aa.resources.Resources",
                          "com.sun.web.admin",
                          null
                          );

        // empty
        actionTableModel.clear();

        // The table was cleared just before, so rows never pile up across reloads; without a
        // server group in the page session the table renders empty.
        if (serverGroup != null) {
            fillResourceTable(i18n, resourceGroupID);
        }
    }

    /**
     * Register the children of all child Views that are part of the view.
     */
    protected void registerChildren() {

        // Each child is registered under its name with its class, looked up once and kept in the
        // static cache.
        registerChild(CHILD_BREADCRUMB, breadCrumbsClass == null ?
                     (breadCrumbsClass = classForName("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs"))
                     : breadCrumbsClass);
	
	// register page title
        registerChild(CHILD_PAGETITLE,pageTitleClass == null ? (pageTitleClass 
                     = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle"))
                     : pageTitleClass);

        // register alert
        registerChild(CHILD_ALERT,
            alertInlineClass == null ? (alertInlineClass =
                classForName("com.sun.web.ui.view.alert.CCAlertInline")) :
                alertInlineClass);

        // Register the child
        registerChild(CHILD_PROPERTYSHEET, propertySheetClass == null ? (propertySheetClass 
                     = classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet")) 
                     : propertySheetClass );
 
	////////////// Register Children

	registerChild(TEXT_IDS, 
            hiddenFieldClass == null ? (hiddenFieldClass = 
            classForName("com.sun.web.ui.view.html.CCHiddenField")) 
            : hiddenFieldClass );
	
	// All four static text children share one cached class.
	registerChild( TEXT_BUTTON1,
		staticTextFieldClass == null ? (staticTextFieldClass = 
                    classForName("com.sun.web.ui.view.html.CCStaticTextField")) 
                    : staticTextFieldClass);

	registerChild( TEXT_BUTTON2,
		staticTextFieldClass == null ? (staticTextFieldClass = 
                    classForName("com.sun.web.ui.view.html.CCStaticTextField")) 
                    : staticTextFieldClass);
	
	// This href is the command child of the jump-type resource type menu, so changing the type
	// submits through it to handleDropDownRequest.
	registerChild( DROP_DOWN,
		hrefClass == null ? (hrefClass = classForName("com.sun.web.ui.view.html.CCHref"))
                                : hrefClass );

	registerChild( TEXT_BUTTON3,
		staticTextFieldClass == null ? (staticTextFieldClass = 
                classForName("com.sun.web.ui.view.html.CCStaticTextField")) 
                : staticTextFieldClass);

	registerChild( TEXT_SELECTION,
		staticTextFieldClass == null ? (staticTextFieldClass = 
                classForName("com.sun.web.ui.view.html.CCStaticTextField")) 
                : staticTextFieldClass);

	// The page title and property sheet models register their own child names on this view, and
	// createChild builds those through isChildSupported and createChild on the same models.
	pageTitleModel.registerChildren(this);

        // register my own children
        propertySheetModel.registerChildren(this);
    }

    /**
     * Create child Views
     */
    protected View createChild( String name ) {

        // The first matching branch wins, so order matters: names starting with "Alert" or
        // "DropDown" are caught by prefix before any model is asked, the page title model is asked
        // before the property sheet, and unknown names throw IllegalArgumentException.
        View child = null;

	// Matched by prefix, so any child named Alert followed by a suffix also becomes an inline
	// alert.
	if (name.startsWith(CHILD_ALERT)) {
            child = new CCAlertInline( this, name, null);
        }
	else if( name.equals(CHILD_BREADCRUMB ) ) 
		child = new CCBreadCrumbs( this, breadCrumbsModel, name );

	else if( name.equals(CHILD_PAGETITLE ) ) 
		child = new CCPageTitle( this, pageTitleModel, name );
        else if( pageTitleModel.isChildSupported( name ) )
        {
                // Page title buttons and other children defined in the page title XML are built by
                // the model itself.
                child = pageTitleModel.createChild( this, name );
        }
	else if( name.equals(CHILD_PROPERTYSHEET ) ) 
		child = new CCPropertySheet( this, propertySheetModel, name );
        else if( propertySheetModel.isChildSupported( name ) )	        
                child = propertySheetModel.createChild( this, name );

	else if( name.equals( TEXT_IDS ) )
		child = new CCHiddenField( this, name, null );

	else if( name.equals( CHILD_TABLE ) )
		child = new CCActionTable( this, actionTableModel, name );

        else if( name.startsWith(DROP_DOWN) )
                child = new CCHref( this, name, null );

        else if( actionTableModel.isChildSupported(name) )
                child = actionTableModel.createChild(this, name);

	else if( name.equals( TEXT_BUTTON1 ) ) {
            // getChild resolves "ActionButton1" through this same method, and the text field
            // stores that button's qualified name as its value.
            child = new CCStaticTextField( this, name, 
                getChild(TABLE_CHILD_BUTTON + ACTION_NEW).getQualifiedName() );
        }

	else if( name.equals( TEXT_BUTTON2 ) ) {
                    child = new CCStaticTextField( this, name, 
                        getChild(TABLE_CHILD_BUTTON + ACTION_EDIT).getQualifiedName() );
        }

	else if( name.equals( TEXT_BUTTON3 ) ) {
            child = new CCStaticTextField( this, name, 
                getChild(TABLE_CHILD_BUTTON + ACTION_DELETE).getQualifiedName() );
        }

	else if( name.equals( TEXT_SELECTION ) ) {
            // Stores the qualified name of the table's SelectionRadiobutton, the same child
            // getSelectedID reads to find the selected row.
            child = new CCStaticTextField( this, name, 
                ((CCActionTable)getChild( CHILD_TABLE )).getChild("SelectionRadiobutton").getQualifiedName() );
        }

	else if( name.equals( STATIC_TEXT ))
                child = new CCStaticTextField( this, name, null );

        else
		throw new IllegalArgumentException("Invalid child name [" + name + "]");

	// Always non-null here, since a name that matches no branch throws instead.
	return child;
    }

    /**
     * You can perform any initialization required immediately before the page
     * is displayed here.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {

        // Call parent implementation.
        super.beginDisplay(event);

        // load current models data
        loadModels();
    }

    /**
     * Forward to ResourceGroups View
     */
    public void handlePageButton3Request( RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        // Forward request.
        Cust_DemoResourceGroupsViewBean target =
            (Cust_DemoResourceGroupsViewBean)getViewBean(
                resourceGroupsViewBeanClass == null ? (resourceGroupsViewBeanClass = classForName("com.sun.web.admin.n1aa.deployment.Cust_DemoResourceGroupsViewBean"))
                : resourceGroupsViewBeanClass);

        // Only the server group is handed on, so the resource groups page reopens on the same
        // group; the resource group attribute is not passed.
        target.setPageSessionAttribute(SESS_SERVER_GROUP,(Integer)getPageSessionAttribute(SESS_SERVER_GROUP) );
	// Forwarding renders the resource groups page in this request, so nothing after this line is
	// shown.
	target.forwardTo(getRequestContext());
    }

    /**
     * Write resource into database.
     */
    public void handlePageButton81Request( RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

         // An empty or null ID marks a new resource and leaves id null for saveResource; otherwise
         // the text is parsed as an Integer, and a non-numeric value throws NumberFormatException,
         // which is not caught here.
         String ID = (String)propertySheetModel.getValue( PROP_FIELD_ID );
         String SysNum = (String)propertySheetModel.getValue( PROP_FIELD_SYSNUM );

        // Stay null unless the matching list has entries, so saveResource gets null rather than an
        // empty array for an empty list.
        String[] logonGroups = null;
        String[] rfcGroups = null;
        Integer id = null;
        Integer sysNum = null;

        // Get option lists containing available/selected columns
        // from both lists.
        ((CCEditableList)getChild( PROP_FIELD_SMLG )).restoreStateData();
        ((CCEditableList)getChild( PROP_FIELD_RZ12 )).restoreStateData();
        // restoreStateData was called first so these option lists reflect the entries the user
        // added or removed in the posted form, not the state from the last render.
        OptionList logon = listSMGLModel.getOptionList();
        OptionList rfc = listRZ12Model.getOptionList();

        // Copies the list values in order; two entries "A" and "B" give the array {"A", "B"}.
        if (logon.size() > 0)
        {
            logonGroups = new String[logon.size()];
            for (int i=0; i<logon.size(); i++) {
                logonGroups[i] = logon.getValue(i);
            }
        }

        if (rfc.size() > 0)
        {
            rfcGroups = new String[rfc.size()];
            for (int i=0; i<rfc.size(); i++) {
                rfcGroups[i] = rfc.getValue(i);
            }
        }

        // SysNum follows the same rule: empty text leaves sysNum null, and any other text must
        // parse as an integer.
        if (ID != null && ID.length() > 0)
            id = new Integer( ID );

        if (SysNum != null && SysNum.length() > 0)
            sysNum = new Integer( SysNum );

        try
        {
            // Arguments are positional: ID, name, type, a null fourth value, SID, system number,
            // interface type, interface, resource group from the page session and status parsed
            // from the status menu, then both group arrays. An SQLException becomes an error
            // alert, and the page is shown again either way.
            DBMgrForDemo.saveResource(
                                    id,
                                    (String)propertySheetModel.getValue( PROP_FIELD_NAME ),
                                    (String)propertySheetModel.getValue( PROP_FIELD_RES_TYPE ),
                                    null,
                                    (String)propertySheetModel.getValue( PROP_FIELD_SID ),
                                    sysNum,
                                    (String)propertySheetModel.getValue( PROP_FIELD_INT_TYPE ),
                                    (String)propertySheetModel.getValue( PROP_FIELD_INTERFACE ),
                                    new Integer( (String)getPageSessionAttribute(SESS_RESOURCE_GROUP) ),
                                    new Integer( (String)propertySheetModel.getValue( PROP_FIELD_STATUS )),
                                    logonGroups,
                                    rfcGroups);
        }
        catch( SQLException e )
        {
            // The message key becomes the alert summary and the exception text its detail;
            // concatenating with "" turns a null message into "null".
            displayAlertError( "deployment.demo.error.writer", ""+e.getMessage() );
        }

        // Forward request.
        forwardTo(getRequestContext());
    }

    /**
     * Just return to main page.
     */
    public void handlePageButton82Request( RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
	
        // Cancels by rerendering this page; the database is not touched, and loadModels rebuilds
        // the table.
        forwardTo(getRequestContext());
    }

    ////////////////////////////////////////////////////////////////////////////
    // Action handling
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Clear property sheet.
     */
    public void handleActionButton1Request( RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        // Both lists share this one empty OptionList instance, clearing any groups left from a
        // previously edited resource.
        OptionList ol = new OptionList();
        listSMGLModel.setOptionList( ol );
        listRZ12Model.setOptionList( ol );

        // A null ID is what makes handlePageButton81Request create a new resource rather than
        // update one.
        propertySheetModel.setValue( PROP_FIELD_ID, null );
        propertySheetModel.setValue( PROP_FIELD_NAME, null );
        // The type default must be one of availableTypes so the menu shows a valid selection;
        // interface type and status get fixed starting values.
        propertySheetModel.setValue( PROP_FIELD_RES_TYPE, Resource.RESOURCE_TYPE_FILESYSTEM );
        propertySheetModel.setValue( PROP_FIELD_SID, null );
        propertySheetModel.setValue( PROP_FIELD_SYSNUM, null );
        propertySheetModel.setValue( PROP_FIELD_INTERFACE, null );
        propertySheetModel.setValue( PROP_FIELD_INT_TYPE, "C" );

        propertySheetModel.setValue( PROP_FIELD_STATUS, "2" );

        // Shows the general and button sections for the default type, while filesystem shows none
        // of the oracle, sapci or interface subsections.
        setVisibility( Resource.RESOURCE_TYPE_FILESYSTEM );

        // Forward request.
        forwardTo(getRequestContext());
    }

    /**
     * Edit currently selected resource.
     */
    public void handleActionButton2Request( RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
	
        //Request the action
        editSelectedRow( TABLE_CHILD_BUTTON + ACTION_EDIT ,event );
    }

    /**
     * Delete currently selected resource.
     */
    public void handleActionButton3Request( RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
	
        //Request the action
        deleteSelectedRow( TABLE_CHILD_BUTTON + ACTION_DELETE ,event );
    }

    /**
     * Edit specific resource ( read its values ).
     */
    public void handleEmbeddedAction1Request( RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
	
        //Request the action
        editSelectedRow( TABLE_FIELD_EANAME, event );
    }

    /**
     * Delete specified row.
     */
    public void handleEmbeddedAction62Request( RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
	
        //Request the action
        deleteSelectedRow( TABLE_FIELD_EA2VAL, event );
    }

    ////////////////////////////////////////////////////////////////////////////
    // Drop down handling
    ////////////////////////////////////////////////////////////////////////////

    public void handleDropDownRequest( RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
	
        //Request the action
        setVisibility((String)propertySheetModel.getValue( PROP_FIELD_RES_TYPE ));

        // Forward request.
        forwardTo(getRequestContext());
    }

    ////////////////////////////////////////////////////////////////////////////
    // Helpers
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Delete specified row.
     */
    private void deleteSelectedRow( String name, RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
	
        String resourceID = null;

        // The row's embedded action carries the ID in its own field, while the toolbar button
        // resolves it from the radio selection through the hidden ID list; any other name throws.
        if (name.equals(TABLE_FIELD_EA2VAL)) {
            resourceID = getDisplayFieldStringValue( name );
        }
        else
            if (name.equals(TABLE_CHILD_BUTTON + ACTION_DELETE)) {
                // Maps the selected radio row back to its resource ID through the hidden ID list.
                resourceID = getSelectedID();
            }
            else
                throw new IllegalArgumentException( "Invalid child name [" + name + "]" );


        try
        {
            // Deletion uses the ID as a string; an SQLException becomes an error alert, and the
            // page is shown again in both cases.
            DBMgrForDemo.deleteResource(resourceID);
        }
        catch(SQLException e)
        {
            // The error alert is set on this page before the forward below, so it appears when the
            // page is rendered again.
            displayAlertError( "deployment.demo.error.deleter", ""+e.getMessage() );
        }

        // Forward request.
        forwardTo(getRequestContext());
    }

    /**
     * Edit specified row and fill property sheet.
     */
    private void editSelectedRow( String name, RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        new CCI18N(
                          RequestManager.getRequestContext().getRequest(), 
                          RequestManager.getRequestContext().getResponse(),
                          "com.sun.web.admin.n1aa.resources.Resources",
			  "com.sun.web.admin",
			  null
                          );

        // resType starts empty so that, if the lookup fails or returns no row, setVisibility("")
        // hides the edit sections and the group lists are not read.
        String resourceID = null;
        String resType = "";

        // Same two sources of the resource ID as in deleteSelectedRow.
        if (name.equals(TABLE_FIELD_EANAME)) {
            resourceID = getDisplayFieldStringValue( name );
        }
        else
            if (name.equals(TABLE_CHILD_BUTTON + ACTION_EDIT)) {
                resourceID = getSelectedID();
            }
            else
                throw new IllegalArgumentException( "Invalid child name [" + name + "]" );

        try
        {
            // Copies each column into the property sheet; if several rows came back, the last
            // one's values stay.
            ResultSet resultSet = DBMgrForDemo.getResource( resourceID );

            if( resultSet != null ) {
                 while( resultSet.next() ) {
                    propertySheetModel.setValue( PROP_FIELD_ID, resultSet.getString( "ID_Resource" ) );
                    propertySheetModel.setValue( PROP_FIELD_NAME, resultSet.getString( "Name" ) );

                    resType = resultSet.getString( "ResourceType" );

                    propertySheetModel.setValue( PROP_FIELD_RES_TYPE, resType );
                    propertySheetModel.setValue( PROP_FIELD_SID, resultSet.getString( "SID" ) );
                    propertySheetModel.setValue( PROP_FIELD_SYSNUM, resultSet.getString( "SysNum" ) );
                    propertySheetModel.setValue( PROP_FIELD_INTERFACE, resultSet.getString( "Interface" ) );
                    propertySheetModel.setValue( PROP_FIELD_INT_TYPE, resultSet.getString( "InterfaceType" ) );
                    propertySheetModel.setValue( PROP_FIELD_STATUS, resultSet.getString( "Status" ) );
                 }
                // The result set is closed only on the normal path; an SQLException jumps straight
                // to the alert.
                resultSet.close();
            }
        }
        catch( SQLException e )
        {
            displayAlertError( "deployment.demo.error.readr", ""+e.getMessage() );
        }

        // read logon groups for sapci/appserver
        if (resType.equals(Resource.RESOURCE_TYPE_SAPCI) || resType.equals(Resource.RESOURCE_TYPE_APPSERVER)) {
            try
            {
                OptionList ol = null;
                // Kind 'L' fills the ListP9 list and kind 'S' the ListP10 list; a null result set
                // leaves that list's previous options in place.
                ResultSet resultSet = DBMgrForDemo.getLogonGroup( resourceID, 'L' );

                if( resultSet != null ) {
                    ol = new OptionList();
                    while( resultSet.next() ) {
                       ol.add(resultSet.getString( "Name" ), resultSet.getString( "Name" ) ); 
                    }

                    // Each list gets a newly built OptionList, so the two lists never share an
                    // instance here.
                    listSMGLModel.setOptionList( ol );
                    resultSet.close();
                }

                // RZ12
                resultSet = DBMgrForDemo.getLogonGroup( resourceID, 'S' );

                if( resultSet != null ) {
                    ol = new OptionList();
                    while( resultSet.next() ) {
                       ol.add(resultSet.getString( "Name" ), resultSet.getString( "Name" ) );
                    }

                    listRZ12Model.setOptionList( ol );
                    resultSet.close();
                }
            }
            catch( SQLException e )
            {
                displayAlertError( "deployment.demo.error.readr", ""+e.getMessage() );
            }
        }

        // The loaded type decides which subsections appear, so editing an Oracle resource shows
        // only the oracle section.
        setVisibility( resType );

        forwardTo(getRequestContext());
    }

    /**
     * Set visibility of (in)active sections.
     */
    private void setVisibility( String resType ) {

        // show/hide resource properties for activation/deactivation
        if (resType.equals("")) {
            // An empty type means nothing is being edited, so the resource fields and the
            // save/cancel buttons are hidden; any other value shows both.
            propertySheetModel.setVisible( SUBSEC_RES, false );
            propertySheetModel.setVisible( SUBSEC_BUTTON, false );
        }
        else {
            propertySheetModel.setVisible( SUBSEC_RES, true );
            propertySheetModel.setVisible( SUBSEC_BUTTON, true );
        }

        // show/hide resource specific properties
        if (resType.equals(Resource.RESOURCE_TYPE_SAPCI) || resType.equals(Resource.RESOURCE_TYPE_APPSERVER)) {
            // SAP central instance and application server types share the sapci subsection holding
            // the logon group lists.
            propertySheetModel.setVisible( SUBSEC_ORA, false );
            propertySheetModel.setVisible( SUBSEC_SAP, true );
            propertySheetModel.setVisible( SUBSEC_HOST, false );
        }
        else
            if (resType.equals(Resource.RESOURCE_TYPE_LOGICALHOST)) {
                propertySheetModel.setVisible( SUBSEC_ORA, false );
                propertySheetModel.setVisible( SUBSEC_SAP, false );
                propertySheetModel.setVisible( SUBSEC_HOST, true );
            }
            else
                if (resType.equals(Resource.RESOURCE_TYPE_ORADB)) {
                    propertySheetModel.setVisible( SUBSEC_ORA, true );
                    propertySheetModel.setVisible( SUBSEC_SAP, false );
                    propertySheetModel.setVisible( SUBSEC_HOST, false );
                }
                else
                {
                    // Every other type, including the empty string, hides all three type-specific
                    // subsections.
                    propertySheetModel.setVisible( SUBSEC_ORA, false );
                    propertySheetModel.setVisible( SUBSEC_SAP, false );
                    propertySheetModel.setVisible( SUBSEC_HOST, false );
                }
    }

    /**
     * Fill components table with rows.
     */
    private void fillResourceTable( CCI18N i18n, String resourceGroupID ) {

        // The flag puts SEP before each ID but the first; IDs 7, 9 and 12 build "7,9,12".
        boolean sep = false;
        String ids = "";		// List of ids

        try
        {
		// read group name
		ResultSet resultSet = DBMgrForDemo.getResourceGroup( resourceGroupID );

		// The title is set once per matching row, so with several rows the last name wins; with
		// none, the title is left as it was.
		if( resultSet != null ) {
		while( resultSet.next() ) {
			actionTableModel.setTitle( i18n.getMessage("deployment.demo.customizing.r.title")+ 
                            " " + resultSet.getString( "Name" ));
			}
		resultSet.close();
		}
            // The same variable is reused for the resource rows of the group.
            resultSet = DBMgrForDemo.getResources( resourceGroupID );

            String id = null;

            if( resultSet != null ) {
                 while( resultSet.next() ) {

                     id = resultSet.getString( "ID_Resource" );

                     if (sep)
                         ids += SEP;
                     else
                         sep = true;

                     // build ID list
                     ids += id;

                     // appendRow must come before the setValue calls so the values land in the new
                     // row.
                     actionTableModel.appendRow();

                     actionTableModel.setValue( TABLE_FIELD_NAME, resultSet.getString( "Name" ) );
                     // The same ID goes into both embedded actions, so editing or deleting from a
                     // row targets that row's resource.
                     actionTableModel.setValue( TABLE_FIELD_EANAME, id );
                     actionTableModel.setValue( TABLE_FIELD_COMPID, resultSet.getString( "ComponentID" ) );
                     actionTableModel.setValue( TABLE_FIELD_TYPE, resultSet.getString( "ResourceType" ) );
                     // The numeric status is turned into display text by
                     // ResourceCache.getLongStatus using the current locale.
                     actionTableModel.setValue(TABLE_FIELD_STATUS, ResourceCache.getLongStatus(i18n,resultSet.getInt( "Status" ) ));

                     actionTableModel.setValue(TABLE_FIELD_EA2, i18n.getMessage("deployment.action.delete") );
                     actionTableModel.setValue(TABLE_FIELD_EA2VAL, id );
                 }
                resultSet.close();
            }

            // Written even when no rows were read, leaving "" in the hidden field.
            setDisplayFieldValue( TEXT_IDS, ids );
        }
        catch( SQLException e )
        {
            displayAlertError( "deployment.demo.error.readr", ""+e.getMessage() );
        }
    }

    /**
     * Builds a host option list with the host name as label and ID_PhysicalHost as value; a null
     * result set gives an empty list, while an SQLException shows an alert and returns null.
     */
    public OptionList buildAllowedHosts(int serverGroup) {
        OptionList optList = new OptionList();

        try
        {
            //get all available physical hosts for the server group
            ResultSet resultSet = DBMgrForDemo.getPhysicalHosts(serverGroup);

            if( resultSet != null ) {
                while( resultSet.next() )
                    optList.add(resultSet.getString("Name"), resultSet.getString("ID_PhysicalHost") );

                resultSet.close();
            }

            // Returned from inside the try, so the final return null is reached only after an
            // SQLException.
            return optList;
        }
        catch( SQLException e )
        {
            displayAlertError( "spsmanager.error.readdbhosts", ""+e.getMessage() );
	}
	return null;
    }

    private String getSelectedID() {
        // With "7,9,12" in the hidden field and the radio button on row 1, this returns "9"; the
        // indices line up because the ID list and the table rows are built in the same loop.
        String[] ids = getDisplayFieldStringValue(TEXT_IDS).split( SEP );

        // The radio button's value is read as the zero-based row index.
        int selRow = ((CCActionTable)getChild( CHILD_TABLE )).getDisplayFieldIntValue("SelectionRadiobutton");

        return ids[selRow];
    }

    /**
     * Display error in PropertySheet Alert.
     */
    public void displayAlertError( String shortDescription, String detail  ) {
	
	// The value "error" or "info" sets the alert's kind before its texts are filled in.
	CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setValue("error");
	// displayAlert takes the detail before the summary, so shortDescription becomes the summary
	// here.
	displayAlert(alert, detail, shortDescription );
    }

    /**
     * Display informtation in PropertySheet Alert
     */
    public void displayAlertInfo( String shortDescription, String detail  ) {

	CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setValue("info");
	displayAlert(alert, detail, shortDescription );
    }

    /**
     * Display message in PropertySheet Alert
     */
    private void displayAlert( CCAlertInline alert, String detail, String summary ) {

	// The summary is passed as a message key and the detail as text.
	alert.setDetail( detail );
	alert.setSummary( summary  );
    }
    
    /**
     * Used to fill the static class caches lazily; a missing class surfaces as a
     * NoClassDefFoundError whose cause is the original ClassNotFoundException.
     */
    static Class classForName(String name)  {
        try { 
               return Class.forName(name);
            } 
        catch (ClassNotFoundException x1)
            {
               throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
            }
    }

    /**
     * Static caches shared by all instances, each set the first time its ternary finds it null.
     */
    private static Class breadCrumbsModelClass;
    private static Class pageTitleModelClass;
    private static Class propertySheetModelClass;
    private static Class actionTableModelClass;
    private static Class editableListModelClass;
    private static Class breadCrumbsClass;
    private static Class pageTitleClass;
    private static Class alertInlineClass;
    private static Class propertySheetClass;
    private static Class hiddenFieldClass;
    private static Class staticTextFieldClass;
    private static Class hrefClass;
    private static Class resourceGroupsViewBeanClass;

}
