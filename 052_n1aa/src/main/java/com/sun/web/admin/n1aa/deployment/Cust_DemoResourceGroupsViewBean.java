/*
 * Shows the resource groups of one server group from the demo database in an action table, and
 * lets the user create, edit or delete a group through a hidden property-sheet section. The
 * constructor builds the models and registers the children; on each display, beginDisplay calls
 * loadModels, which takes the server group from the request parameter or else the page session,
 * then rebuilds the table rows and the host drop-down. Button and link handlers either fill the
 * property sheet from a row or pass its values to DBMgrForDemo, then forward back to this page, so
 * the table is rebuilt from the database. Row ids are also joined into a hidden field, so that a
 * radio-button row index can be turned back into an id. SQL failures are shown in the inline alert
 * and are not rethrown.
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
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceGroup;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;

/**
 * View bean for the resource-group customizing page; its models are fetched per request in
 * initModels, so each instance works on the models of the current request.
 */
public class Cust_DemoResourceGroupsViewBean extends AppViewBeanBase {

    //
    // The page name for this ViewBean (used to obtain a Model object)
    //
    public static final String PAGE_NAME        = "Cust_DemoResourceGroups";

    //
    // The default display URL.
    //
    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/deployment/Cust_DemoResourceGroups.jsp";

    //
    // The various child names placed in the view bean
    //
    public static final String CHILD_BREADCRUMB               = "BreadCrumb";
    public static final String CHILD_PAGETITLE                = "PageTitle";
    public static final String CHILD_PROPERTYSHEET            = "PropertySheet";
    public static final String CHILD_ALERT                    = "Alert";
    public static final String CHILD_TABLE                    = "ActionTable";
    /**
     * Plain static text child; createChild builds it with no bound model value.
     */
    public static final String STATIC_TEXT                    = "StaticText";
    /**
     * Hidden field that holds the ids of the table rows in row order, joined with SEP;
     * getSelectedID splits it to map the selected radio row to an id.
     */
    public static final String TEXT_IDS                       = "Ids";
    /**
     * Joins ids in fillResourceTable and splits them in getSelectedID, so no id may contain this
     * character or the row indexes would shift.
     */
    public static final String SEP                            = ",";

    // action types
    public static final int ACTION_NEW                        = 1;
    public static final int ACTION_EDIT                       = 2;
    public static final int ACTION_DELETE                     = 3;

    // children of section in the Property Sheet started in the xml file
    public static final String SHEET_CHILD_TEXT               = "TextP";
    /**
     * Property-sheet children are addressed by these prefixes plus a number: TextP1 name, TextP3
     * environment, TextP4 removable flag, TextP5 physical host, HiddenP1 the id of the group being
     * edited.
     */
    public static final String SHEET_CHILD_LABEL              = "LabelP";
    /**
     * HiddenP1 carries the group id between the edit or new handler and the save handler; an empty
     * value is read as no id.
     */
    public static final String SHEET_CHILD_HIDDEN             = "HiddenP";
    /**
     * Sheet section that holds the edit form; initModels hides it, and the new and edit handlers
     * show it before forwarding.
     */
    public static final String SHEET_CHILD_SUBSEC             = "resourcegroups";
    
    // children of the CCActionTable
    public static final String TABLE_CHILD_BUTTON             = "ActionButton";
    /**
     * Table child prefixes, combined with the COL_ numbers below to form names such as "Col1" and
     * "Text1".
     */
    public static final String TABLE_CHILD_COL                = "Col";
    public static final String TABLE_CHILD_TEXT               = "Text";
    public static final String TABLE_CHILD_ACTION             = "EmbeddedAction";
    //
    // The text names placed in the view bean for each button
    //
    public static final String TEXT_BUTTON1                   = "ActionButton1NameText";
    /**
     * These static texts take as value the qualified names of the table buttons and the selection
     * radio, as built in createChild.
     */
    public static final String TEXT_BUTTON2                   = "ActionButton2NameText";
    public static final String TEXT_BUTTON3                   = "ActionButton3NameText";
    public static final String TEXT_SELECTION                 = "SelectionNameText";
    
    // session attributes
    public static final String SESS_SERVER_GROUP             = "serverGroup";

    //
    // Managed components
    //
    private CCBreadCrumbsModel       breadCrumbsModel         = null;
    private CCPageTitleModel         pageTitleModel           = null;
    private CCPropertySheetModel     propertySheetModel       = null;
    private CCActionTableModel       actionTableModel         = null;
    private CCI18N                   i18n                     = null;

    //
    // Various fields
    //
    public static final int          COL_NAME                 = 1;
    /**
     * Column numbers appended to the prefixes; for example TABLE_CHILD_TEXT + COL_NAME gives
     * "Text1".
     */
    public static final int          COL_COMPID               = 2;
    public static final int          COL_ENV                  = 3;
    public static final int          COL_REMOVE               = 4;
    public static final int          COL_HOST                 = 5;
    public static final int          COL_ACTION               = 6;

    /**
     * "Text1", the name column text in each row.
     */
    public static final String       TABLE_FIELD_NAME         = TABLE_CHILD_TEXT
                                                                      + COL_NAME;

    /**
     * "EmbeddedAction1", the name-column link; it holds the row id, and a click reaches
     * handleEmbeddedAction1Request.
     */
    public static final String       TABLE_FIELD_EANAME       = TABLE_CHILD_ACTION
                                                                      + COL_NAME;

    public static final String       TABLE_FIELD_COMPID       = TABLE_CHILD_TEXT
                                                                      + COL_COMPID;

    public static final String       TABLE_FIELD_ENV          = TABLE_CHILD_TEXT
                                                                      + COL_ENV;

    public static final String       TABLE_FIELD_REMOVE       = TABLE_CHILD_TEXT
                                                                      + COL_REMOVE;

    public static final String       TABLE_FIELD_HOST         = TABLE_CHILD_TEXT
                                                                      + COL_HOST;

    /**
     * String concatenation runs left to right, so this is "Text" + 6 + 1 = "Text61", not "Text7";
     * it holds the edit link label.
     */
    public static final String       TABLE_FIELD_EA1          = TABLE_CHILD_TEXT
                                                                      + COL_ACTION + 1;
    /**
     * "Text62", the label of the delete link.
     */
    public static final String       TABLE_FIELD_EA2          = TABLE_CHILD_TEXT
                                                                      + COL_ACTION + 2;

    /**
     * "EmbeddedAction61", the edit link value; it holds the row id, and clicks reach
     * handleEmbeddedAction61Request.
     */
    public static final String       TABLE_FIELD_EA1VAL       = TABLE_CHILD_ACTION
                                                                      + COL_ACTION + 1;
    /**
     * "EmbeddedAction62", the delete link value; it holds the row id, and clicks reach
     * handleEmbeddedAction62Request.
     */
    public static final String       TABLE_FIELD_EA2VAL       = TABLE_CHILD_ACTION
                                                                      + COL_ACTION + 2;

    /**
     * Column header names such as "Col1"; initModels sets their localized titles.
     */
    public static final String       TABLE_COL_NAME           = TABLE_CHILD_COL
                                                                      + COL_NAME;

    public static final String       TABLE_COL_COMPID         = TABLE_CHILD_COL
                                                                      + COL_COMPID;

    public static final String       TABLE_COL_ENV            = TABLE_CHILD_COL
                                                                      + COL_ENV;

    public static final String       TABLE_COL_REMOVE         = TABLE_CHILD_COL
                                                                      + COL_REMOVE;

    public static final String       TABLE_COL_HOST           = TABLE_CHILD_COL
                                                                      + COL_HOST;

    /**
     * "Col6", the header of the column with the edit and delete links.
     */
    public static final String       TABLE_COL_ACTION         = TABLE_CHILD_COL
                                                                      + COL_ACTION;



    /**
     * Environment choices for the TextP3 drop-down: labels are resource keys and values are the
     * SpsIdentifier environment codes, matched by position.
     */
    private OptionList               availableEnvs            = new OptionList(
                                                                      new String[] {
                                                                              "deployment.global.env.default",
                                                                              "deployment.global.env.sc",
                                                                              "deployment.global.env.ac" },
                                                                      new String[] {
                                                                              SpsIdentifier.SPS_ENV_SPS,
                                                                              SpsIdentifier.SPS_ENV_SC,
                                                                              SpsIdentifier.SPS_ENV_AC });


    //--------------------------------------------------------------------------

    /**
     * table view bean constructor.
     * 
     * @throws ModelControlException
     */
    public Cust_DemoResourceGroupsViewBean() throws ModelControlException {
        // Registers under PAGE_NAME, which is also the prefix used to look up this page's models.
        super(PAGE_NAME);

        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Must run before registerChildren, because registerChildren calls registerChildren on the
        // page-title and property-sheet models, which are still null until initModels sets them.
        initModels();
        registerChildren();
    }

    // Setup our child views - including models, handlers, and children
    // specific to this view bean
    // --------------------------------------------------------------------------
    protected void initModels() {

        // Localizer bound to the current request and response; it gives the column titles, the
        // link labels and the environment labels.
        i18n = new CCI18N(
            RequestManager.getRequestContext().getRequest(),
            RequestManager.getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources",
            "com.sun.web.admin", null);
            
        // Each model is taken from the request's model manager, keyed by page name plus child
        // name, for example "Cust_DemoResourceGroupsBreadCrumb".
        breadCrumbsModel = (CCBreadCrumbsModel) RequestManager
                .getRequestContext().getModelManager().getModel(
                        CCBreadCrumbsModel.class, PAGE_NAME
                                + CHILD_BREADCRUMB);
        breadCrumbsModel.setCurrentPageLabel("deployment.demo.customizing.resourcegroups.title");

        // Page-title model; createChild asks it which child names it supports.
        pageTitleModel = (CCPageTitleModel) RequestManager
                .getRequestContext().getModelManager().getModel(
                        CCPageTitleModel.class, PAGE_NAME
                                + CHILD_PAGETITLE);
        propertySheetModel = (CCPropertySheetModel) RequestManager
                .getRequestContext().getModelManager().getModel(
                        CCPropertySheetModel.class, PAGE_NAME
                                + CHILD_PROPERTYSHEET);
        // Loads the sheet layout from XML; the TextP, LabelP and HiddenP children read and written
        // by the handlers come from this document.
        propertySheetModel.setDocument(RequestManager.getRequestContext()
                .getServletContext(),
                "jsp/deployment/Cust_DemoResourceGroupsPropertySheet.xml");
                
        actionTableModel = (CCActionTableModel) RequestManager
                .getRequestContext().getModelManager().getModel(
                        CCActionTableModel.class, PAGE_NAME
                                + CHILD_TABLE);
        // Loads the table layout, including the action buttons and the embedded link children that
        // createChild hands to this model.
        actionTableModel.setDocument(RequestManager.getRequestContext()
                .getServletContext(), "jsp/deployment/Cust_DemoResourceGroupsTable.xml");
        // Set the column headers
        actionTableModel.setActionValue(
            TABLE_COL_NAME,
            i18n.getMessage("deployment.global.resourcegroupname"));
        actionTableModel.setActionValue(
            TABLE_COL_COMPID,
            i18n.getMessage("deployment.global.componentid"));
        actionTableModel.setActionValue(
            TABLE_COL_ENV,
            i18n.getMessage("deployment.global.environment"));
        actionTableModel.setActionValue(
            TABLE_COL_REMOVE,
            i18n.getMessage("deployment.global.removeable"));
        actionTableModel.setActionValue(
                TABLE_COL_HOST,
                i18n.getMessage("deployment.global.physicalhost"));
        actionTableModel.setActionValue(
            TABLE_COL_ACTION,
            i18n.getMessage("deployment.global.action"));
            
        // alternate text for the product name
        actionTableModel.setProductNameAlt("productName");

        //Fill in the PropertySheet
        propertySheetModel.setModel("ActionTable", actionTableModel);
        // The edit section starts hidden on every new bean; only the new and edit handlers make it
        // visible for the page they forward to.
        propertySheetModel.setVisible(SHEET_CHILD_SUBSEC, false);

        //fill enviromend select field options
        ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT + 3)).setOptions(availableEnvs);
    }

    // load server group and fill field
    // --------------------------------------------------------------------------
    public void loadModels() throws ModelControlException {
        // Rebuilds the table for the current server group on each display.
        Integer serverGroup = null;
        // A request parameter wins over the page session and is stored back into it; a non-numeric
        // value makes the Integer constructor throw NumberFormatException.
        if ( RequestManager.getRequest().getParameter(SESS_SERVER_GROUP)!= null ) {
            serverGroup = new Integer(
                RequestManager.getRequest().getParameter(SESS_SERVER_GROUP));
            // Stored so that later postbacks, which lack the parameter, still find the group.
            setPageSessionAttribute(SESS_SERVER_GROUP, serverGroup);
        } else {
            serverGroup = (Integer) getPageSessionAttribute(SESS_SERVER_GROUP);
        }
        // clear and fill action table
        actionTableModel.clear();
        // With no server group the table stays empty and the host drop-down gets no options from
        // here.
        if ( serverGroup!=null ) {
            // Also refreshes the hidden id list that matches the new rows.
            fillResourceTable(serverGroup);

            //fill physical host drop down with target option values
            ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT + 5)).setOptions(
                buildAllowedHosts(serverGroup.intValue()));
        }
    }

    // register children in the view bean
    // --------------------------------------------------------------------------
    protected void registerChildren() {
        // Registers the fixed children; createChild builds them on first use.
        registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);

        // Hidden id list written by fillResourceTable and read by getSelectedID.
        registerChild(TEXT_IDS, CCHiddenField.class); 

        // Register the child views for the buttons
        registerChild(TEXT_BUTTON1, CCStaticTextField.class);
        registerChild(TEXT_BUTTON2, CCStaticTextField.class);
        registerChild(TEXT_BUTTON3, CCStaticTextField.class);
        registerChild(TEXT_SELECTION, CCStaticTextField.class);
            
        // Register any children for the models
        pageTitleModel.registerChildren(this);
        // Registers the sheet children, including the embedded table and the TextP and HiddenP
        // fields.
        propertySheetModel.registerChildren(this);
    }

    // createChild
    // --------------------------------------------------------------------------
    protected View createChild(String name) {

        // Checks run in this order and the first match wins: exact names and model-supported names
        // before the button texts; startsWith lets any name that begins with "Alert" become an
        // inline alert.
        if (name.startsWith(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        } else if (name.equals(CHILD_BREADCRUMB)) {
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        } else if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            return new CCPropertySheet(this, propertySheetModel, name);
        } else if (propertySheetModel.isChildSupported(name)) {
            return propertySheetModel.createChild(this, name);
        } else if (name.equals(TEXT_IDS)) {
            return new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_TABLE)) {
            return new CCActionTable(this, actionTableModel, name);
        } else if (actionTableModel.isChildSupported(name)) {
            return actionTableModel.createChild(this, name);

        // Handle the three buttons and the selection button
        } else if (name.equals(TEXT_BUTTON1)) {
            // The text value is the qualified name of table button 1, 2 or 3, resolved through
            // getChild when the text is created.
            return new CCStaticTextField(this, name,
                    getChild(TABLE_CHILD_BUTTON + 1).getQualifiedName());
        } else if (name.equals(TEXT_BUTTON2)) {
            return new CCStaticTextField(this, name,
                    getChild(TABLE_CHILD_BUTTON + 2).getQualifiedName());
        } else if (name.equals(TEXT_BUTTON3)) {
            return new CCStaticTextField(this, name,
                    getChild(TABLE_CHILD_BUTTON + 3).getQualifiedName());
        } else if (name.equals(TEXT_SELECTION)) {
            // Takes the qualified name of the table's selection radio button, which getSelectedID
            // reads as a row index.
            return new CCStaticTextField(this, name,
                    ((CCActionTable) getChild(CHILD_TABLE))
                            .getChild("SelectionRadiobutton")
                            .getQualifiedName());
        } else if (name.equals(STATIC_TEXT)) {
            return new CCStaticTextField(this, name, null);
        } else {
            // Any name not handled above is rejected, so new children need a branch here.
            throw new IllegalArgumentException("Invalid child name [" + name
                    + "]");
        }
    }

    // on display of the view bean
    //--------------------------------------------------------------------------
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The superclass runs first, then the table and host list are rebuilt from the database
        // for every display.
        super.beginDisplay(event);
        loadModels();
    }
    
    // Handlers for Request Events
    // --------------------------------------------------------------------------

    // save action handler
    public void handlePageButton61Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Save: reads the form values and passes them to the database layer; an empty or missing
        // hidden id becomes null, which is what the new handler sets.
        String idText = (String) propertySheetModel.getValue(
            SHEET_CHILD_HIDDEN+1);
        Integer resourceGroupId = null;
        if ( idText!=null && idText.length()>0 )
            resourceGroupId = new Integer(idText);
        try {
	        // The removable text becomes true only for "true" in any letter case; an empty or
	        // non-numeric host id throws NumberFormatException, which the SQLException catch does
	        // not handle.
	        DBMgrForDemo.saveResourceGroup(
	            resourceGroupId,
	            (String) propertySheetModel.getValue(SHEET_CHILD_TEXT+1),
	            (String) propertySheetModel.getValue(SHEET_CHILD_TEXT+3),
	            new Boolean((String) propertySheetModel.getValue(SHEET_CHILD_TEXT+4)),
	            new Integer((String) propertySheetModel.getValue(SHEET_CHILD_TEXT+5)));
	    } catch ( SQLException sqle ) {
	        // Appending "" turns a null message into the text "null" instead of passing null as
	        // the alert detail.
	        displayAlertError( "deployment.demo.error.writerg", sqle.getMessage()+"" );
	    }
	    // Redisplays this page, so beginDisplay reloads the table including the saved row.
	    forwardTo(getRequestContext());
    }
    // cancel action handler
    public void handlePageButton62Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

        // back to main page
        forwardTo(getRequestContext());
    }

    // new action handler
    public void handleActionButton1Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        //set property sheet data
        propertySheetModel.setValue(SHEET_CHILD_HIDDEN+1, null);
        // New: clears the name and hidden id and sets defaults of "default" environment, not
        // removable, host id "1".
        propertySheetModel.setValue(SHEET_CHILD_TEXT + 1, null);
        propertySheetModel.setValue(SHEET_CHILD_TEXT + 3, "default");
        propertySheetModel.setValue(SHEET_CHILD_TEXT + 4, "false");
        propertySheetModel.setValue(SHEET_CHILD_TEXT + 5, "1");
        
        // show section data
        propertySheetModel.setVisible(SHEET_CHILD_SUBSEC, true);

        // Forwards with the section now visible and the defaults shown.
        forwardTo(getRequestContext());
    }

    // edit action handler
    public void handleActionButton2Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Edit button above the table: the row comes from the radio selection.
        editSelectedRow(
            TABLE_CHILD_BUTTON+2, event);
    }

    // delete action hadnler
    public void handleActionButton3Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Delete button above the table: the row comes from the radio selection.
        deleteSelectedRow(
            TABLE_CHILD_BUTTON+3, event);
    }

    //handler for custom resources call
    public void handleEmbeddedAction1Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {

        // Name link: opens the resources page for the clicked group.
        Cust_DemoResourcesViewBean target = (Cust_DemoResourcesViewBean) getViewBean(
            Cust_DemoResourcesViewBean.class);

        // Passes the current server group and, under "resourceGroup", the clicked row's
        // EmbeddedAction1 value, which fillResourceTable sets to the group id, not its name.
        target.setPageSessionAttribute(SESS_SERVER_GROUP, (Integer)getPageSessionAttribute(
            SESS_SERVER_GROUP));
        target.setPageSessionAttribute("resourceGroup", getDisplayFieldStringValue(TABLE_FIELD_EANAME));

        // The target page is displayed instead of this one.
        target.forwardTo(getRequestContext());
    }

    //handler for the edit inside the table
    public void handleEmbeddedAction61Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        // Edit link inside a row: the id comes from that row's link value.
        editSelectedRow(TABLE_FIELD_EA1VAL, event);
    }

    //handler for the remove inside the table
    public void handleEmbeddedAction62Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        // Delete link inside a row: the id comes from that row's link value.
        deleteSelectedRow(TABLE_FIELD_EA2VAL, event);
    }

    //Handler Helpers
    //--------------------------------------------------------------------------

    private void deleteSelectedRow(String name, RequestInvocationEvent event)
        throws ServletException,IOException,ModelControlException {
            
        // The name picks where the id comes from: the clicked row's delete link value or the radio
        // selection; any other name throws.
        String resourceGroupID = null;

        if ( name.equals(TABLE_FIELD_EA2VAL) ) {
            resourceGroupID = getDisplayFieldStringValue(name);
        } else if ( name.equals(TABLE_CHILD_BUTTON+3) ) {
            resourceGroupID = getSelectedID();
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name
                + "]");
        }
        try {
	        // On SQL failure the alert is shown and the page still redisplays.
	        DBMgrForDemo.deleteResourceGroup(resourceGroupID);
	    } catch ( SQLException sqle ) {
	        displayAlertError( "deployment.demo.error.deleterg", sqle.getMessage()+"" );
	    }
	    // Redisplay rebuilds the table without the deleted row.
	    forwardTo(getRequestContext());
    }
    
    /**
     * Reads the chosen group and copies its columns into the form section, then shows the section.
     */
    private void editSelectedRow(String name, RequestInvocationEvent event)
        throws ServletException,IOException,ModelControlException {
        
        // As in deleteSelectedRow, the name picks between the row link value and the radio
        // selection.
        String resourceGroupID = null;

        if ( name.equals(TABLE_FIELD_EA1VAL) ) {
            resourceGroupID = getDisplayFieldStringValue(name);
        } else if ( name.equals(TABLE_CHILD_BUTTON+2) ) {
            resourceGroupID = getSelectedID();
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name
                + "]");
        }
        try {
            // If several rows come back, the last one's values remain; with none, the form keeps
            // whatever values it had.
            ResultSet resultSet = DBMgrForDemo.getCustResourceGroup(resourceGroupID);
            if ( resultSet!=null ) {
                while ( resultSet.next() ) {
                    propertySheetModel.setValue(SHEET_CHILD_HIDDEN+1, resultSet.getString(
                        "ID_ResourceGroup"));
                    propertySheetModel.setValue(SHEET_CHILD_TEXT + 1, resultSet.getString("Name")); 
                    // The stored environment code is shown in the long form that ResourceGroup
                    // gives for it.
                    propertySheetModel.setValue(SHEET_CHILD_TEXT + 3,
                        ResourceGroup.getLongEnvironmentType(i18n, resultSet.getString ("EnvironmentType"))); 
                    // The boolean is stored as the string "true" or "false", the same form the
                    // save handler parses back.
                    propertySheetModel.setValue(SHEET_CHILD_TEXT + 4, resultSet.getBoolean(
                        "Removeable")+""); 
                    propertySheetModel.setValue(SHEET_CHILD_TEXT + 5, resultSet.getString(
                        "ID_PhysicalHost"));
                }
                // Closed only when reading completes; an SQLException from next() or the getters
                // skips it.
                resultSet.close();
            }
        } catch ( SQLException sqle ) {
            displayAlertError( "deployment.demo.error.readrg", sqle.getMessage()+"" );
        }

        // show section data
        propertySheetModel.setVisible(SHEET_CHILD_SUBSEC, true);

        // Forwards with the section visible and filled.
        forwardTo(getRequestContext());
    }
        
    /**
     * Adds one table row per group and builds the comma-joined id list in the same order, so row
     * index and list position stay in step.
     */
    private void fillResourceTable(Integer serverGroup) {
        // The flag puts SEP before every id but the first; ids 7, 9 and 12 give "7,9,12".
        boolean sep = false;
        String ids="";
        try {
        ResultSet resultSet = DBMgrForDemo.getCustResourceGroups(serverGroup);
        String id = null;
            if ( resultSet!=null ) {
                while ( resultSet.next() ) {
                    id = resultSet.getString("ID_ResourceGroup");
                    if ( sep ) {
                        ids +=SEP;
                    } else {
                        sep = true;
                    }
                    ids += id;   
                    
                    // appendRow must precede the setValue calls so that they write to the new row
                    // rather than the previous one.
                    actionTableModel.appendRow();
                    actionTableModel.setValue(TABLE_FIELD_NAME, resultSet.getString("Name"));
                    // The name link holds the id, which handleEmbeddedAction1Request passes on.
                    actionTableModel.setValue(TABLE_FIELD_EANAME, id);
                    actionTableModel.setValue(TABLE_FIELD_COMPID, resultSet.getString("ComponentID")); 
                    actionTableModel.setValue(TABLE_FIELD_ENV,
                        ResourceGroup.getLongEnvironmentType(i18n, resultSet.getString ("EnvironmentType"))); 
                    // Removable is set as a Boolean object, unlike the string form used in the
                    // edit form.
                    actionTableModel.setValue(TABLE_FIELD_REMOVE, new Boolean(resultSet.getBoolean(
                        "Removeable")) ); 
                    actionTableModel.setValue(TABLE_FIELD_HOST, resultSet.getString(
                        "Host"));
                    // Both link labels are localized per row; the matching values hold the same
                    // row id.
                    actionTableModel.setValue(
                        TABLE_FIELD_EA1, i18n.getMessage("deployment.action.edit"));
                    actionTableModel.setValue(
                        TABLE_FIELD_EA1VAL, id);      
                    actionTableModel.setValue(
                        TABLE_FIELD_EA2, i18n.getMessage("deployment.action.delete"));
                    actionTableModel.setValue(
                        TABLE_FIELD_EA2VAL, id);      
                }
                resultSet.close();
            }
            // Runs after the loop, so with no rows the field becomes an empty string; after an
            // SQLException it is not written at all.
            setDisplayFieldValue(TEXT_IDS, ids); 
        } catch ( SQLException sqle ) {
            // On a read failure the rows appended so far stay in the table.
            displayAlertError( "deployment.demo.error.readrg", sqle.getMessage()+"" );
        }
    }
    
    /**
     * Builds the physical-host options: label is the host Name and value its ID_PhysicalHost,
     * which the save handler parses as an Integer.
     */
    public OptionList buildAllowedHosts(int serverGroup) {
        OptionList optList = new OptionList();
        ResultSet resultSet = null;
        try {
            resultSet = DBMgrForDemo.getPhysicalHosts(
                serverGroup);
            if ( resultSet!=null ) {
                while ( resultSet.next() ) {
                    optList.add(
                            resultSet.getString("Name"),
                            resultSet.getString("ID_PhysicalHost"));
                }
                resultSet.close();
            }
        } catch (SQLException sqle) {
            displayAlertError( "deployment.demo.error.readdbhosts",
                "" + sqle.getMessage());
            // On SQL failure null is returned instead of a partial list.
            optList = null;
        }
        return optList;
    }
    
    /**
     * Turns the radio selection into an id: with ids "7,9,12" and row index 1, the result is "9".
     */
    private String getSelectedID() {
        // An empty list splits to a single empty string, and an index past the last id throws
        // ArrayIndexOutOfBoundsException.
        String[] ids = getDisplayFieldStringValue(TEXT_IDS).split(SEP);
        int selRow = ( (CCActionTable) getChild(CHILD_TABLE))
            .getDisplayFieldIntValue("SelectionRadiobutton");

        return ids[selRow];
    }


    // display alert message
    //  --------------------------------------------------------------------------
    
    // display an error alert message
    public void displayAlertError(String shortDescription, String detail) {
        // "Alert" is the CHILD_ALERT child; the value "error" gives its type.
        CCAlertInline alert = (CCAlertInline) getChild("Alert");
        alert.setValue("error");
        displayAlert(alert, detail, shortDescription);
    }
    
    // for the info messages
    public void displayAlertInfo(String shortDescription, String detail) {
        // Same as displayAlertError but with the "info" type.
        CCAlertInline alert = (CCAlertInline) getChild("Alert");
        alert.setValue("info");
        displayAlert(alert, detail, shortDescription);
    }
    
    // display alert message
    private void displayAlert(CCAlertInline alert, String detail, String summary){
        // The detail goes to setDetail and the short description, passed in the summary slot, goes
        // to setSummary.
        alert.setDetail(detail);
        alert.setSummary(summary);
    }
}
