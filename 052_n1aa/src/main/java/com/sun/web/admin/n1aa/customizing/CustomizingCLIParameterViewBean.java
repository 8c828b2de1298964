/*
 * Shows a page listing the OS parameters from DatabaseManager in an action table nested inside a
 * property sheet, and lets the user add, edit or delete them. Each display clears the table and
 * refills it from the database. It also writes the row IDs, comma-joined in row order, into a
 * hidden field, which the toolbar handlers split and index with the selected radio-button row to
 * find the chosen ID. Edit and new requests store an ID as the page-session attribute parameterID
 * of CustomizingCLIParameter1ViewBean and forward there. Delete first checks how often the
 * parameter is still used, then redisplays this page, with any errors shown in one inline alert
 * child.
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

public class CustomizingCLIParameterViewBean extends AppViewBeanBase {
    // Page name.
    public static final String PAGE_NAME = "CustomizingCLIParameter";

    // JSP source location.
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/customizing/CustomizingCLIParameter.jsp";

    // Child View names.
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_TABLE = "ActionTable";
    public static final String STATIC_TEXT = "StaticText";
    public static final String TEXT_IDS = "Ids";
    /**
     * Joins row IDs into the hidden Ids field in fillFunctionTable and splits them back in
     * getSelectedID, so an ID containing a comma would shift every later index.
     */
    public static final String SEP = ",";
  
    public static final int ACTION_NEW = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;

    // Property sheet child names.
    public static final String SHEET_CHILD_TEXT = "TextP";
    public static final String SHEET_CHILD_LABEL = "LabelP";
    public static final String SHEET_CHILD_HIDDEN = "HiddenP";

    // Action table child names.
    public static final String TABLE_CHILD_BUTTON = "ActionButton";
    public static final String TABLE_CHILD_COL = "Col";
    public static final String TABLE_CHILD_TEXT = "Text";
    public static final String TABLE_CHILD_ACTION = "EmbeddedAction";

    /**
     * Static text children whose value, set in createChild, is the qualified name of the matching
     * toolbar button or of the table's selection radio button.
     */
    public static final String TEXT_BUTTON1 = "ActionButton1NameText";
    public static final String TEXT_BUTTON2 = "ActionButton2NameText";
    public static final String TEXT_BUTTON3 = "ActionButton3NameText";
    public static final String TEXT_SELECTION = "SelectionNameText";

    // Models.
    private CCBreadCrumbsModel breadCrumbsModel = null;
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel propertySheetModel = null;
    private CCActionTableModel actionTableModel = null;

    // localization.
    private CCI18N i18n = null;


    // table columns
    public static final int COL_NAME = 1;
    public static final int COL_TYPE = 2;
    public static final int COL_DESC = 4;
    public static final int COL_ACTION = 5;
    
    /**
     * Names are a prefix plus column number, e.g. TABLE_FIELD_EANAME is "EmbeddedAction1" and
     * TABLE_FIELD_EA2VAL is "EmbeddedAction" + 5 + "2" = "EmbeddedAction52". These match the
     * handler names handleEmbeddedAction1Request and handleEmbeddedAction52Request.
     */
    public static final String TABLE_FIELD_NAME = TABLE_CHILD_TEXT + COL_NAME;
    public static final String TABLE_FIELD_EANAME = TABLE_CHILD_ACTION + COL_NAME;
    public static final String TABLE_FIELD_TYPE = TABLE_CHILD_TEXT + COL_TYPE;
    public static final String TABLE_FIELD_DESC = TABLE_CHILD_TEXT + COL_DESC;
    public static final String TABLE_FIELD_EA1 = TABLE_CHILD_TEXT + COL_ACTION + "1";
    public static final String TABLE_FIELD_EA2 = TABLE_CHILD_TEXT + COL_ACTION + "2";
    public static final String TABLE_FIELD_EA1VAL = TABLE_CHILD_ACTION + COL_ACTION + "1";
    public static final String TABLE_FIELD_EA2VAL = TABLE_CHILD_ACTION + COL_ACTION + "2";
    public static final String TABLE_COL_NAME = TABLE_CHILD_COL + COL_NAME;
    public static final String TABLE_COL_TYPE = TABLE_CHILD_COL + COL_TYPE;
    public static final String TABLE_COL_DESC = TABLE_CHILD_COL + COL_DESC;
    public static final String TABLE_COL_ACTION = TABLE_CHILD_COL + COL_ACTION;
    

    /**
    * Constructor for the CustomizingCLIParameterViewBean
    */
    public CustomizingCLIParameterViewBean() throws ModelControlException {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // initModels must run before registerChildren, which calls registerChildren on
        // pageTitleModel and propertySheetModel and would hit null fields otherwise.
        initModels();
        registerChildren();
    }

    // Model operations ---------------------------------------------------------

    /**
    * Initializes the models of the views.
    */
    protected void initModels() {
        // Bound to the current request and response; used below for column headers and in
        // fillFunctionTable for row descriptions and link text.
        i18n = new CCI18N(
            RequestManager.getRequestContext().getRequest(),
            RequestManager.getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources",
            "com.sun.web.admin", null);
      
        // Each model is fetched from the request's model manager under page name plus child name,
        // e.g. "CustomizingCLIParameterBreadCrumb", with its Class looked up once and kept in a
        // static field.
        breadCrumbsModel = (CCBreadCrumbsModel)
            RequestManager.getRequestContext().getModelManager().getModel(
                breadCrumbsModelClass == null ? (breadCrumbsModelClass = loadClass("com.sun.web.ui.model.CCBreadCrumbsModel")) : breadCrumbsModelClass,
                PAGE_NAME + CHILD_BREADCRUMB);   
        breadCrumbsModel.setCurrentPageLabel("customizing.cli.parameter.title");
        
        pageTitleModel = (CCPageTitleModel)
            RequestManager.getRequestContext().getModelManager().getModel(
                pageTitleModelClass == null ? (pageTitleModelClass = loadClass("com.sun.web.ui.model.CCPageTitleModel")) : pageTitleModelClass,
                PAGE_NAME + CHILD_PAGETITLE);
            
        propertySheetModel = (CCPropertySheetModel)
            RequestManager.getRequestContext().getModelManager().getModel(
                propertySheetModelClass == null ? (propertySheetModelClass = loadClass("com.sun.web.ui.model.CCPropertySheetModel")) : propertySheetModelClass,
                PAGE_NAME + CHILD_PROPERTYSHEET);
        // The property sheet's layout comes from this XML file in the servlet context; the table's
        // layout comes from a second file below.
        propertySheetModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
            "jsp/customizing/CustomizingCLIParameterPropertySheet.xml" );

        actionTableModel = (CCActionTableModel)
            RequestManager.getRequestContext().getModelManager().getModel(
                actionTableModelClass == null ? (actionTableModelClass = loadClass("com.sun.web.ui.model.CCActionTableModel")) : actionTableModelClass,
                PAGE_NAME + CHILD_TABLE);
        actionTableModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
            "jsp/customizing/CustomizingCLIParameterTable.xml");
      
        // set headers of action table
        actionTableModel.setActionValue(TABLE_COL_NAME, i18n.getMessage("customizing.cli.global.name"));
        actionTableModel.setActionValue(TABLE_COL_TYPE, i18n.getMessage("customizing.cli.global.type"));
        actionTableModel.setActionValue(TABLE_COL_DESC, i18n.getMessage("customizing.cli.global.description"));
        actionTableModel.setActionValue(TABLE_COL_ACTION, i18n.getMessage("customizing.cli.global.action"));

        // set table model to property sheet
        propertySheetModel.setModel(CHILD_TABLE, actionTableModel);
        actionTableModel.setProductNameAlt("productName");
    }
    
    /**
    * Loads the models of the views.
    *
    * @exception ModelControlException for an error to load models
    */
    public void loadModels() throws com.meltatra.jato.model.ModelControlException {
        Integer i = null;
        new CCI18N(
            RequestManager.getRequestContext().getRequest(),
            RequestManager.getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources",
            "com.sun.web.admin", null);

        // Clearing first keeps rows from piling up, since loadModels runs on every display.
        actionTableModel.clear();
        fillFunctionTable();
    }

    /**
    * Adds all child views to this view.
    */
    protected void registerChildren() {
        // Each child is registered with a Class that is loaded on first use and kept in a static
        // field; all four static text children share staticTextFieldClass.
        registerChild(CHILD_BREADCRUMB,
            breadCrumbsClass == null ? (breadCrumbsClass = loadClass("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs")) : breadCrumbsClass);
        registerChild(CHILD_PAGETITLE,
            pageTitleClass == null ? (pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")) : pageTitleClass);
        registerChild(CHILD_ALERT,
            alertInlineClass == null ? (alertInlineClass = loadClass("com.sun.web.ui.view.alert.CCAlertInline")) : alertInlineClass);
        registerChild(CHILD_PROPERTYSHEET,
            propertySheetClass == null ? (propertySheetClass = loadClass("com.sun.web.ui.view.propertysheet.CCPropertySheet")) : propertySheetClass);
        registerChild(TEXT_IDS,hiddenFieldClass == null ? (hiddenFieldClass = loadClass("com.sun.web.ui.view.html.CCHiddenField")) : hiddenFieldClass);
        registerChild(TEXT_BUTTON1, staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(TEXT_BUTTON2, staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(TEXT_BUTTON3, staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(TEXT_SELECTION, staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        // The page title and property sheet models register their own children, which createChild
        // later builds through isChildSupported.
        pageTitleModel.registerChildren(this);
        propertySheetModel.registerChildren(this);
    }

    /**
    * Creates a child view.
    *
    * @param name name of the child
    * @return child view
    */
    protected View createChild(String name) {
        // Alert matches by prefix and the rest by exact name; the model branches come before later
        // exact tests, so a name a model claims is built by that model.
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
        } else if (name.equals(CHILD_TABLE)) {
            return new CCActionTable(this, actionTableModel, name);
        } else if(actionTableModel.isChildSupported(name)) {
            return actionTableModel.createChild(this, name);
        } else if (name.equals(TEXT_IDS)) {
            return new CCHiddenField(this, name, null);
        } else if (name.equals(TEXT_BUTTON1)) {
            // getChild resolves ActionButton1 through the branches above, so one of the models
            // must support that name; the same holds for ActionButton2 and ActionButton3.
            return new CCStaticTextField(this, name, getChild("ActionButton1").getQualifiedName());
        } else if (name.equals(TEXT_BUTTON2)) {
            return new CCStaticTextField(this, name, getChild("ActionButton2").getQualifiedName());
        } else if (name.equals(TEXT_BUTTON3)) {
            return new CCStaticTextField(this, name, getChild("ActionButton3").getQualifiedName());
        } else if (name.equals(TEXT_SELECTION)) {
            // Creates or fetches the ActionTable child first, then reads the qualified name of its
            // SelectionRadiobutton.
            return new CCStaticTextField(this, name, ((CCActionTable)getChild("ActionTable")).getChild("SelectionRadiobutton").getQualifiedName());
        } else if (name.equals(STATIC_TEXT)) {
            return new CCStaticTextField(this, name, null);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }


    // Event operations ---------------------------------------------------------
    /**
    * Loads models before displaying this page.
    *
    * @param event display event
    */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {  
        // Runs the base display logic first, then rebuilds the table so every display shows
        // current database rows.
        super.beginDisplay(event);  
        loadModels();  
    }
  
    /**
    * Handles the "new" button request.
    *
    * @param event request invocation event
    */
    public void handleActionButton1Request(RequestInvocationEvent event)
        throws ServletException, IOException, com.meltatra.jato.model.ModelControlException {
        // Goes through editSelectedRow, which passes 0 instead of a row ID for ActionButton1.
        editSelectedRow( "ActionButton1", event );
    }
  
    /**
    * Handles the "edit" button request.
    *
    * @param event request invocation event
    */
    public void handleActionButton2Request(RequestInvocationEvent event)
        throws ServletException, IOException, com.meltatra.jato.model.ModelControlException {
        editSelectedRow( "ActionButton2", event );
    }
  
    /**
    * Handles the "delete" button request.
    *
    * @param event request invocation event
    */
    public void handleActionButton3Request(RequestInvocationEvent event)
        throws ServletException, IOException, com.meltatra.jato.model.ModelControlException {
        // Toolbar delete reads the ID of the row selected by radio button.
        deleteSelectedRow( "ActionButton3", event );
    }
  
    /**
    * Handles the embedded edit action request.
    *
    * @param event request invocation event
    */
    public void handleEmbeddedAction1Request(RequestInvocationEvent event)
        throws ServletException, IOException, com.meltatra.jato.model.ModelControlException {
        // Per-row name link; its field value is the row ID set as TABLE_FIELD_EANAME in
        // fillFunctionTable.
        editSelectedRow( "EmbeddedAction1", event );
    }

    /**
    * Handles the embedded delete action request.
    *
    * @param event request invocation event
    */
    public void handleEmbeddedAction52Request(RequestInvocationEvent event)
        throws ServletException, IOException, com.meltatra.jato.model.ModelControlException {
        // Per-row delete link in column 5; its field value is the row ID set as
        // TABLE_FIELD_EA2VAL.
        deleteSelectedRow( "EmbeddedAction52", event );
    }

    private void deleteSelectedRow(String actionID, RequestInvocationEvent event)
        throws ServletException, IOException, com.meltatra.jato.model.ModelControlException {
        String parameterID = null;
        int count = 0;
        // The embedded link carries the ID as its own value, while the button maps the selected
        // row to an ID through the hidden field.
        if (actionID.equals("EmbeddedAction52")) {
            parameterID = getDisplayFieldStringValue(actionID);
        } else if (actionID.equals("ActionButton3")) {
            parameterID = getSelectedID();
        } else {
            throw new IllegalArgumentException("Invalid child name [" + actionID + "]");
        }
        try {
            // The string ID is parsed to Integer here and again before deletion; the usage count
            // decides whether deletion is allowed.
            count = DatabaseManager.countFunctionsOfOSParameters( new Integer(parameterID) );
        } catch (SQLException sqle) {
            // On a database error the alert is shown and the page redisplayed without attempting
            // deletion.
            displayAlertError("Datenbankfehler!", sqle.getMessage()); 
            forwardTo(getRequestContext());
            return;
        }
        // todo: internationalize
        if (count > 0) {
            // Any count above zero blocks deletion and puts the count into the alert detail.
            displayAlertError("L\ufffdschen nicht m\ufffdglich!", "Dieser Parameter wird noch " + count + " mal verwendet!");
        } else {
            try {
                DatabaseManager.deleteOSParameter( new Integer(parameterID) );
            } catch (Exception ex) {
                // Any exception from the delete is shown in the alert; the page is still
                // redisplayed below.
                displayAlertError("Fehler beim L\ufffdschen!", "" + ex.getMessage());
            }
        }
        //  Redisplay this page
        forwardTo(getRequestContext());
    }

    private void editSelectedRow(String actionID, RequestInvocationEvent event)
        throws ServletException, IOException, com.meltatra.jato.model.ModelControlException {
        String parameterID = null;
        // Matches EmbeddedAction1, the name link, whose value is the row ID.
        if (actionID.startsWith("EmbeddedAction")) {
            parameterID = getDisplayFieldStringValue(actionID);
        } else if (actionID.equals("ActionButton2")) {
            parameterID = getSelectedID();
        } else if (actionID.equals("ActionButton1")) {
            // ActionButton1 has no row, so the fixed string "0" is passed on as the ID.
            parameterID = "0";
        } else {
            displayAlertError("Invalid child name", actionID);
        }
        // The ID goes into the target view bean's page session before forwarding, so the target
        // page can read it as parameterID.
        CustomizingCLIParameter1ViewBean obj = (CustomizingCLIParameter1ViewBean)getViewBean(CustomizingCLIParameter1ViewBean.class);
        obj.setPageSessionAttribute("parameterID", new Integer(parameterID)); 
        //  Forward the request to the destination view bean
        obj.forwardTo(getRequestContext());
    }

    /**
     * Fügt Daten in die Tabelle der Funktionen.
     */
    private void fillFunctionTable() {
        // more turns true after the first row, so a comma precedes every ID but the first, e.g.
        // IDs 7, 9, 12 give "7,9,12"; with no rows ids stays "".
        String ids = "";
        boolean more = false;
        try {
            ResultSet resultSet = DatabaseManager.getOSParameters();
            String id = null;
            String name = null;
            if (resultSet != null) {
                // appendRow adds a row, and the setValue calls that follow fill that new row.
                while (resultSet.next()) {
                    id = resultSet.getString("ID_FunctionParameterName");
                    if (more) 
                        ids += SEP;
                    else
                        more = true;
                    ids += id;
                    name = resultSet.getString("Name");
                    actionTableModel.appendRow();
                    actionTableModel.setValue(TABLE_FIELD_NAME, name);
                    actionTableModel.setValue(TABLE_FIELD_EANAME, id);
                    actionTableModel.setValue(TABLE_FIELD_TYPE, resultSet.getString("Type"));
                    // The description is a message key built from ID and name, e.g. ID 7 and name
                    // "host" give "cli.help.parameter.7.host".
                    actionTableModel.setValue(TABLE_FIELD_DESC, i18n.getMessage(
                        "cli.help.parameter." + id + "." + name ));

                    // Column 5's second link shows the localized delete text and carries the row
                    // ID, which handleEmbeddedAction52Request later reads.
                    actionTableModel.setValue(TABLE_FIELD_EA2, i18n.getMessage("deployment.action.delete"));
                    actionTableModel.setValue(TABLE_FIELD_EA2VAL, id);
                }
                resultSet.close();
            }
            // Set even when the result set is null, leaving the field empty.
            setDisplayFieldValue(TEXT_IDS, ids);
        } catch (SQLException sqle) {
            // The message key is passed to the alert as the summary without being looked up
            // through i18n.
            displayAlertError("customizing.cli.error.readparameter", "" + sqle.getMessage());
        }
    }

    private String getSelectedID() {
        // IDs are in table row order, so the zero-based selected row picks the matching ID, e.g.
        // "7,9,12" with row 1 gives "9"; a row at or beyond the ID count throws
        // ArrayIndexOutOfBoundsException.
        String ids[] = getDisplayFieldStringValue(TEXT_IDS).split(SEP);
        int selRow = ((CCActionTable)getChild("ActionTable")).getDisplayFieldIntValue("SelectionRadiobutton");
        return ids[selRow];
    }

    public void displayAlertError(String shortDescription, String detail) {
        CCAlertInline alert = ((CCAlertInline)getChild(CHILD_ALERT));
        alert.setValue("error");
        // displayAlert takes detail before summary, so the two arguments swap order here.
        displayAlert(alert, detail, shortDescription);
    }
  
    public void displayAlertInfo(String shortDescription, String detail) {
        CCAlertInline alert = ((CCAlertInline)getChild(CHILD_ALERT));
        // Same as displayAlertError except the alert type is "info".
        alert.setValue("info");
        displayAlert(alert, detail, shortDescription);
    }
  
    /**
    * Configures an alert.
    *
    * @param  alert - the alert to be configured
    * @param  detail of the alert
    * @param summary - summarize of the alert
    */
    private void displayAlert(CCAlertInline alert, String detail, String summary) {
        alert.setDetail(detail);
        alert.setSummary(summary);
    }

  // Cached class lookups ********************************************************************

  static Class breadCrumbsModelClass;
  /**
   * Each field stays null until its first lookup in initModels or registerChildren stores the
   * Class that loadClass returned.
   */
  static Class pageTitleModelClass;
  static Class propertySheetModelClass;
  static Class actionTableModelClass;
  static Class breadCrumbsClass;
  static Class pageTitleClass;
  static Class alertInlineClass;
  static Class propertySheetClass;
  static Class hiddenFieldClass;
  static Class staticTextFieldClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Rethrows the checked ClassNotFoundException as an unchecked Error with the original as
      // cause, so the inline lookups need no try blocks.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
