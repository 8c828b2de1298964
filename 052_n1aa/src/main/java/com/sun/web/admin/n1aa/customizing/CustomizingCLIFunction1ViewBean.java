package com.sun.web.admin.n1aa.customizing;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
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
 * Sample ViewBean containing the page layout and views/models of a page.
 */
public class CustomizingCLIFunction1ViewBean
        extends AppViewBeanBase {

    /*
     * Page name
     */
    public static final String PAGE_NAME = "CustomizingCLIFunction1";
    /**
     * The JSP path is built from the page name, for example
     * "/jsp/customizing/CustomizingCLIFunction1.jsp".
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/customizing/"
    + PAGE_NAME + ".jsp";
    // ----------------------------------------------------------------
    // --
    // -- Session attributes
    // --
    // ----------------------------------------------------------------
    public static final String SESS_FUNCTION_ID = "functionID";
    public static final String SESS_ANCHOR = "anchor";
    // ----------------------------------------------------------------
    // --
    // -- Embedded models and views related constants --
    // --
    // ----------------------------------------------------------------
    // child view names
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_TABLE = "ActionTable";
    public static final String CHILD_PAGE_BUTTON = "PageButton";
    public static final String STATIC_TEXT = "StaticText";
    public static final String TEXT_IDS = "Ids";
    public static final String CHILD_ANCHOR = "Anchor";
    /**
     * This separator joins the row IDs in the hidden Ids field, so IDs must not contain a comma.
     */
    public static final String SEP = ",";
    // PropertySheet child views
    public static final String SHEET_CHILD_TEXT = "TextP";
    public static final String SHEET_CHILD_LABEL = "LabelP";
    public static final String SHEET_CHILD_DROP = "DropP";
    public static final String SHEET_CHILD_CHECK = "CheckP";
    public static final String SHEET_CHILD_HIDDEN = "HiddenP";
    // PropertySheet fields
    public static final String PROP_SUBSEC = "SubSection1";
    /**
     * Property sheet field names join a child type with a number, for example "HiddenP" plus "1"
     * gives "HiddenP1". They must match the names in the property sheet XML.
     */
    public static final String PROP_ID = SHEET_CHILD_HIDDEN + "1";
    public static final String PROP_NAME = SHEET_CHILD_TEXT + "1";
    public static final String PROP_DESC = SHEET_CHILD_TEXT + "8";
    public static final String PROP_RESF = SHEET_CHILD_TEXT + "9";
    public static final String PROP_PARA = SHEET_CHILD_DROP + "2";
    public static final String PROP_PARAID = SHEET_CHILD_HIDDEN + "2";
    public static final String PROP_REQ = SHEET_CHILD_CHECK + "3";
    public static final String PROP_LEVEL = SHEET_CHILD_TEXT + "4";
    // Tabel child views
    public static final String TABLE_CHILD_BUTTON = "ActionButton";
    public static final String TABLE_CHILD_COL = "Col";
    public static final String TABLE_CHILD_TEXT = "Text";
    public static final String TABLE_CHILD_ACTION = "EmbeddedAction";
    // Button actions
    public static final int ACTION_NEW = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;
    // Column identifier
    public static final int COL_NAME = 1;
    public static final int COL_DESC = 2;
    public static final int COL_REQ = 3;
    public static final int COL_LEVEL = 4;
    public static final int COL_ACTION = 5;
    // TABLE Columns
    public static final String TABLE_COL_NAME = TABLE_CHILD_COL +
            COL_NAME;
    public static final String TABLE_COL_DESC = TABLE_CHILD_COL +
            COL_DESC;
    public static final String TABLE_COL_REQ = TABLE_CHILD_COL +
            COL_REQ;
    public static final String TABLE_COL_LEVEL = TABLE_CHILD_COL +
            COL_LEVEL;
    public static final String TABLE_COL_ACTION = TABLE_CHILD_COL +
            COL_ACTION;
    // TABLE Fields
    public static final String TABLE_FIELD_NAME = TABLE_CHILD_TEXT + 1;
    public static final String TABLE_FIELD_EANAME = TABLE_CHILD_ACTION +
            1;
    public static final String TABLE_FIELD_DESC = TABLE_CHILD_TEXT + 2;
    public static final String TABLE_FIELD_REQ = TABLE_CHILD_TEXT + 3;
    public static final String TABLE_FIELD_LEVEL = TABLE_CHILD_TEXT + 4;
    public static final String TABLE_FIELD_EA2 = TABLE_CHILD_TEXT + 52;
    public static final String TABLE_FIELD_EA2VAL = TABLE_CHILD_ACTION +
            52;
    public static final String TEXT_BUTTON1 =
            "ActionButton1NameText";
    public static final String TEXT_BUTTON2 =
            "ActionButton2NameText";
    public static final String TEXT_BUTTON3 =
            "ActionButton3NameText";
    public static final String TEXT_SELECTION =
            "SelectionNameText";
    private CCBreadCrumbsModel breadCrumbsModel = null;
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel propertySheetModel = null;
    private CCActionTableModel actionTableModel = null;
    private CCI18N i18n = null;
    private boolean visible = false;

    /**
     * This constructor initializes embedded models and views. Models should be
     * created with unique names so they can be found in the
     * <code>RequestManager</code> when needed.
     * <p>
     * Views should be registered as embedded <code>View</code> children to
     * enable beginXX/endXX and handleXXRequest callbacks.
     */
    public CustomizingCLIFunction1ViewBean()
            throws ModelControlException {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        initModels();
        registerChildren();
    }

    protected void initModels() {
        // The message bundle is built from the current request and response, so the constructor
        // must run inside a request context.
        i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
        // Models are looked up under page-prefixed names, which keeps them apart from those of
        // other pages in the model manager.
        breadCrumbsModel = (CCBreadCrumbsModel) RequestManager.getRequestContext().getModelManager().getModel(breadCrumbsModelClass == null ? (breadCrumbsModelClass = classForName("com.sun.web.ui.model.CCBreadCrumbsModel")) : breadCrumbsModelClass, PAGE_NAME + CHILD_BREADCRUMB);
        breadCrumbsModel.setCurrentPageLabel("customizing.cli.function1.short.title");
        breadCrumbsModel.appendRow();
        // The breadcrumb link fires PageButton3, which returns to the function list without
        // saving.
        breadCrumbsModel.setValue("commandField", "PageButton3");
        breadCrumbsModel.setValue("label", "customizing.cli.function.title");
        breadCrumbsModel.setValue("status", "customizing.cli.function.backtotitle");
        pageTitleModel = (CCPageTitleModel) RequestManager.getRequestContext().getModelManager().getModel(pageTitleModelClass == null ? (pageTitleModelClass = classForName("com.sun.web.ui.model.CCPageTitleModel")) : pageTitleModelClass, PAGE_NAME + CHILD_PAGETITLE);
        pageTitleModel.setDocument(RequestManager.getRequestContext().getServletContext(), "jsp/customizing/" + PAGE_NAME + "PageTitle.xml");
        propertySheetModel = (CCPropertySheetModel) RequestManager.getRequestContext().getModelManager().getModel(propertySheetModelClass == null ? (propertySheetModelClass = classForName("com.sun.web.ui.model.CCPropertySheetModel")) : propertySheetModelClass, PAGE_NAME + CHILD_PROPERTYSHEET);
        propertySheetModel.setDocument(RequestManager.getRequestContext().getServletContext(), "jsp/customizing/" + PAGE_NAME + "PropertySheet.xml");
        actionTableModel = (CCActionTableModel) RequestManager.getRequestContext().getModelManager().getModel(actionTableModelClass == null ? (actionTableModelClass = classForName("com.sun.web.ui.model.CCActionTableModel")) : actionTableModelClass, PAGE_NAME + CHILD_TABLE);
        actionTableModel.setDocument(RequestManager.getRequestContext().getServletContext(), "jsp/customizing/" + PAGE_NAME + "Table.xml");
        // The column headings are set from localized messages keyed by the column names built from
        // TABLE_CHILD_COL plus the column number, for example "Col1".
        actionTableModel.setActionValue(TABLE_COL_NAME, i18n.getMessage("customizing.cli.global.name"));
        actionTableModel.setActionValue(TABLE_COL_DESC, i18n.getMessage("customizing.cli.global.description"));
        actionTableModel.setActionValue(TABLE_COL_REQ, i18n.getMessage("customizing.cli.global.required.col"));
        actionTableModel.setActionValue(TABLE_COL_LEVEL, i18n.getMessage("customizing.cli.global.level"));
        actionTableModel.setActionValue(TABLE_COL_ACTION, i18n.getMessage("customizing.cli.global.action"));
        // The action table is registered inside the property sheet under "ActionTable" so the
        // sheet can render it.
        propertySheetModel.setModel("ActionTable", actionTableModel);
        actionTableModel.setProductNameAlt("productName");
    }

    /**
     * The page session must already hold SESS_FUNCTION_ID as an Integer. A value of 0 or less
     * skips loading the function and its table, but the parameter drop-down is still filled.
     */
    public void loadModels() throws ModelControlException {
        int functionID = ((Integer) getPageSessionAttribute(SESS_FUNCTION_ID)).intValue();
        // Rows are cleared first, because fillFunctionTable appends rows and would otherwise
        // duplicate them on each display.
        actionTableModel.clear();
        fillProperties(functionID);
        // The visible flag is false unless an action handler on this instance set it before
        // forwarding. It decides whether the edit subsection and its anchor are shown.
        setPropertiesVisible(visible);
    }

    /**
     * The registerChildren() method creates and registers view objects for
     * the child components.
     */
    protected void registerChildren() {
        // register children -- should happen at constructor time
        registerChild(CHILD_BREADCRUMB, breadCrumbsClass == null ? (breadCrumbsClass = classForName("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs")) : breadCrumbsClass);
        registerChild(CHILD_PAGETITLE, pageTitleClass == null ? (pageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) : pageTitleClass);
        registerChild(CHILD_ALERT, alertInlineClass == null ? (alertInlineClass = classForName("com.sun.web.ui.view.alert.CCAlertInline")) : alertInlineClass);
        registerChild(CHILD_PROPERTYSHEET, propertySheetClass == null ? (propertySheetClass = classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet")) : propertySheetClass);
        registerChild(TEXT_BUTTON1, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(TEXT_BUTTON2, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(TEXT_BUTTON3, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(TEXT_SELECTION, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_ANCHOR, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(TEXT_IDS, hiddenFieldClass == null ? (hiddenFieldClass = classForName("com.sun.web.ui.view.html.CCHiddenField")) : hiddenFieldClass);
        // Registration must follow initModels, because both models are used here.
        pageTitleModel.registerChildren(this);
        propertySheetModel.registerChildren(this);
    }

    /**
     * The createChild() method creates child view objects on demand. Models
     * are already created at construction time, so most of the object
     * creation that happens here involves connecting the views with their
     * models.
     * <p>
     * This implementation delegates some of the work to the default
     * implementations for CCPageTitle, CCPropertySheet, and CCActionTable.
     */
    protected View createChild(String name) {
        // The anchor value is read from the page session only once, when this child is created,
        // and then cleared. The jump to the anchor therefore happens on a single render, and
        // setPropertiesVisible sets it again whenever the edit section should be shown.
        if (name.equals(CHILD_ANCHOR)) {
            View child = new CCStaticTextField(this, name, getPageSessionAttribute(CustomizingCLIFunction1ViewBean.SESS_ANCHOR));
            setPageSessionAttribute(CustomizingCLIFunction1ViewBean.SESS_ANCHOR, null);
            return child;
        }
        // Any name starting with "Alert" gets an inline alert, not only the exact CHILD_ALERT
        // name.
        if (name.startsWith(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        } else if (name.equals(CHILD_BREADCRUMB)) {
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        } else if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_TABLE)) {
            return new CCActionTable(this, actionTableModel, name);
        } else if (actionTableModel.isChildSupported(name)) {
            return actionTableModel.createChild(this, name);
        } else if (name.equals(TEXT_IDS)) {
            return new CCHiddenField(this, name, null);
        } else if (name.equals(TEXT_BUTTON1)) {
            // The JSP gets the qualified name of each table action button through these static
            // texts, which resolve the button child on creation.
            return new CCStaticTextField(this, name,
                    (getChild(TABLE_CHILD_BUTTON + "1")).getQualifiedName());
        } else if (name.equals(TEXT_BUTTON2)) {
            return new CCStaticTextField(this, name,
                    (getChild(TABLE_CHILD_BUTTON + "2")).getQualifiedName());
        } else if (name.equals(TEXT_BUTTON3)) {
            return new CCStaticTextField(this, name,
                    (getChild(TABLE_CHILD_BUTTON + "3")).getQualifiedName());
        } else if (name.equals(TEXT_SELECTION)) {
            // Creating this child also creates the action table child so that its radio button's
            // qualified name can be read.
            return new CCStaticTextField(this, name,
                    ((CCActionTable) getChild(CHILD_TABLE)).getChild("SelectionRadiobutton").getQualifiedName());
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            return new CCPropertySheet(this, propertySheetModel, name);
        } else if (propertySheetModel.isChildSupported(name)) {
            return propertySheetModel.createChild(this, name);
        } else if (name.equals(STATIC_TEXT)) {
            return new CCStaticTextField(this, name, null);
        } else {
            // Any name not handled above is rejected, so each registered child must be matched by
            // some branch.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /**
     * The beginDisplay() method is called on each invocation before calling
     * the HTML rendering methods on child views. This implementation calls
     * the default processing for this event to ensure that the child views
     * are rendered on the final page too.
     *
     * @param event
     *            Display event
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginDisplay(event);
        // Models are loaded after the base class display setup, on every render, so the table
        // always reflects the database.
        this.loadModels();
    }

    /**
     * The handleXXXRequest() methods are invoked on the targeted ViewBean of a
     * request before any other rendering methods are called. Any processing that
     * method changes the state of page or underlying models should occur in
     * these methods. Any errors thrown by this method will prevent page
     * rendering.
     *
     * @param event
     *            Request invocation event
     */
    public void handlePageButton1Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // forward to the CLI function page.
        CustomizingCLIFunctionViewBean target = (CustomizingCLIFunctionViewBean) getViewBean(customizingCLIFunctionViewBeanClass == null ? (customizingCLIFunctionViewBeanClass = classForName("com.sun.web.admin.n1aa.customizing.CustomizingCLIFunctionViewBean")) : customizingCLIFunctionViewBeanClass);
        // The function is saved before moving to the list page, and any error is shown on the
        // target page's alert, where it will be seen.
        saveFunction(target);
        target.forwardTo(getRequestContext());
    }

    /**
     * The handleXXXRequest() methods are invoked on the targeted ViewBean of a
     * request before any other rendering methods are called. Any processing that
     * method changes the state of page or underlying models should occur in
     * these methods. Any errors thrown by this method will prevent page
     * rendering.
     *
     * @param event
     *            Request invocation event
     */
    public void handlePageButton3Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // forward to the CLI function page.
        CustomizingCLIFunctionViewBean target = (CustomizingCLIFunctionViewBean) getViewBean(customizingCLIFunctionViewBeanClass == null ? (customizingCLIFunctionViewBeanClass = classForName("com.sun.web.admin.n1aa.customizing.CustomizingCLIFunctionViewBean")) : customizingCLIFunctionViewBeanClass);
        target.forwardTo(getRequestContext());
    }

    /**
     * The handleXXXRequest() methods are invoked on the targeted ViewBean of a
     * request before any other rendering methods are called. Any processing that
     * method changes the state of page or underlying models should occur in
     * these methods. Any errors thrown by this method will prevent page
     * rendering.
     *
     * @param event
     *            Request invocation event
     */
    public void handlePageButton71Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        int funcID;
        String value = (String) propertySheetModel.getValue(PROP_ID);
        // An empty or missing hidden ID means a new function that has not been stored yet. It is
        // saved first so that the parameter has a function to belong to.
        funcID = 0;
        if (value != null && !value.equals("")) {
            funcID = (new Integer(value)).intValue();
        }
        if (funcID == 0) {
            funcID = saveFunction(null);
        }
        // save the changed parameter
        if (funcID > 0) {
            int paramNameID;
            int paramID;
            int level;
            boolean req;
            // A paramID of 0 is passed for a parameter with no stored ID, which is the case for
            // one created with ActionButton1.
            paramID = 0;
            // The drop-down value and the level text must parse as integers, otherwise a
            // NumberFormatException leaves this handler. The checkbox string becomes true only for
            // "true", ignoring case.
            paramNameID = (new Integer((String) propertySheetModel.getValue(PROP_PARA))).intValue();
            level = (new Integer((String) propertySheetModel.getValue(PROP_LEVEL))).intValue();
            req = (new Boolean((String) propertySheetModel.getValue(PROP_REQ))).booleanValue();
            value = (String) propertySheetModel.getValue(PROP_PARAID);
            if (value != null && !value.equals("")) {
                paramID = (new Integer(value)).intValue();
            }
            try {
                DatabaseManager.saveOSFunctionParameter(paramID, funcID, paramNameID, req, level);
            } catch (SQLException e) {
                displayAlertError("customizing.cli.error.savefunctionparameter", "" + e.getMessage());
            }
        }
        // remember the function
        setPageSessionAttribute(SESS_FUNCTION_ID, new Integer(funcID));
        forwardTo(getRequestContext());
    }

    /**
     * The handleXXXRequest() methods are invoked on the targeted ViewBean of a
     * request before any other rendering methods are called. Any processing that
     * method changes the state of page or underlying models should occur in
     * these methods. Any errors thrown by this method will prevent page
     * rendering.
     *
     * @param event
     *            Request invocation event
     */
    public void handlePageButton72Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // This redisplays the page, and the edit section stays hidden because visible is still
        // false.
        forwardTo(getRequestContext());
    }

    /**
     * The handleXXXRequest() methods are invoked on the targeted ViewBean of a
     * request before any other rendering methods are called. Any processing that
     * method changes the state of page or underlying models should occur in
     * these methods. Any errors thrown by this method will prevent page
     * rendering.
     *
     * @param event
     *            Request invocation event
     */
    public void handleActionButton1Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // These fields are cleared so the edit section opens empty for a new parameter.
        // PROP_PARAID empty means paramID 0 when saving.
        propertySheetModel.setValue(PROP_PARA, null);
        propertySheetModel.setValue(PROP_PARAID, null);
        propertySheetModel.setValue(PROP_REQ, null);
        propertySheetModel.setValue(PROP_LEVEL, null);
        // The flag lives on this instance, which then handles the forwarded display, so the edit
        // section is shown on that render.
        visible = true;
        forwardTo(getRequestContext());
    }

    /**
     * The handleXXXRequest() methods are invoked on the targeted ViewBean of a
     * request before any other rendering methods are called. Any processing that
     * method changes the state of page or underlying models should occur in
     * these methods. Any errors thrown by this method will prevent page
     * rendering.
     *
     * @param event
     *            Request invocation event
     */
    public void handleActionButton2Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        editSelectedRow(TABLE_CHILD_BUTTON + 2, event);
    }

    /**
     * The handleXXXRequest() methods are invoked on the targeted ViewBean of a
     * request before any other rendering methods are called. Any processing that
     * method changes the state of page or underlying models should occur in
     * these methods. Any errors thrown by this method will prevent page
     * rendering.
     *
     * @param event
     *            Request invocation event
     */
    public void handleActionButton3Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        deleteSelectedRow(TABLE_CHILD_BUTTON + 3, event);
    }

    /**
     * The handleXXXRequest() methods are invoked on the targeted ViewBean of a
     * request before any other rendering methods are called. Any processing that
     * method changes the state of page or underlying models should occur in
     * these methods. Any errors thrown by this method will prevent page
     * rendering.
     *
     * @param event
     *            Request invocation event
     */
    public void handleEmbeddedAction1Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        editSelectedRow(TABLE_FIELD_EANAME, event);
    }

    /**
     * The handleXXXRequest() methods are invoked on the targeted ViewBean of a
     * request before any other rendering methods are called. Any processing that
     * method changes the state of page or underlying models should occur in
     * these methods. Any errors thrown by this method will prevent page
     * rendering.
     *
     * @param event
     *            Request invocation event
     */
    public void handleEmbeddedAction52Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        int funcID = ((Integer) getPageSessionAttribute(SESS_FUNCTION_ID)).intValue();
        deleteSelectedRow(TABLE_FIELD_EA2VAL, event);
    }

    /**
     * This saves the function name under the ID from the hidden field, or under 0 when that field
     * is empty. It returns the ID reported by the database manager. On SQLException it returns the
     * ID from before the save, which is 0 for a new function.
     */
    private int saveFunction(CustomizingCLIFunctionViewBean vb) {
        String value = (String) propertySheetModel.getValue(PROP_ID);
        int funcID = 0;
        if (value != null && !value.equals("")) {
            funcID = (new Integer(value)).intValue();
        }
        try {
            funcID = DatabaseManager.saveOSFunction(funcID, (String) propertySheetModel.getValue(PROP_NAME));
        } catch (SQLException e) {
            // The error goes to this page's alert when vb is null, otherwise to the given page's
            // alert.
            if (vb == null) {
                displayAlertError("customizing.cli.error.savefunction", "" + e.getMessage());
            } else {
                vb.displayAlertError("customizing.cli.error.savefunction", "" + e.getMessage());
            }
        }
        return (funcID);
    }

    /**
     * fillProperties
     * 
     * @param functionID
     */
    private void fillProperties(int functionID) {
        ResultSet resultSet;
        String name = null;
        String desc = null;
        // The resource key is the prefix followed by the function name. For example, a function
        // named "foo" gives "cli.help.function.foo".
        String resf = "cli.help.function.";
        OptionList ol;
        // fill visible data
        if (functionID > 0) {
            try {
                resultSet = DatabaseManager.getOSFunction(functionID);
                if (resultSet != null) {
                    // If several rows come back, the name is appended to the key again on each
                    // one, so the key reads "cli.help.function.ab" after names "a" and "b".
                    while (resultSet.next()) {
                        name = resultSet.getString("Name");
                        resf += name;
                        desc = i18n.getMessage(resf);
                    }
                    resultSet.close();
                }
            } catch (SQLException e) {
                displayAlertError("customizing.cli.error.readfunction", "" + e.getMessage());
            }
            // These fields are set even if reading the function failed, in which case the name and
            // description are null.
            propertySheetModel.setValue(PROP_ID, "" + functionID);
            propertySheetModel.setValue(PROP_NAME, name);
            propertySheetModel.setValue(PROP_DESC, desc);
            // The key is shown wrapped in single quotes.
            propertySheetModel.setValue(PROP_RESF, "'" + resf + "'");
            // fill function table
            fillFunctionTable(functionID);
        }
        // fill drop down
        // read parameters
        try {
            resultSet = DatabaseManager.getOSParameters();
            // set drop down options
            if (resultSet != null) {
                ol = new OptionList();
                while (resultSet.next()) {
                    name = resultSet.getString("Name");
                    // Each option shows the parameter name with its help text and submits the
                    // parameter-name ID. The help key is "cli.help.parameter." followed by the ID,
                    // a dot and the name.
                    ol.add(name + " - " + i18n.getMessage("cli.help.parameter." + resultSet.getString("ID_FunctionParameterName") + "." + name), resultSet.getString("ID_FunctionParameterName"));
                }
                resultSet.close();
                ((CCDropDownMenu) getChild(PROP_PARA)).setOptions(ol);
            }
        } catch (SQLException e) {
            displayAlertError("customizing.cli.error.readparameters", "" + e.getMessage());
        }
    }

    /**
     * fillFunctionTable
     */
    private void fillFunctionTable(int functionID) {
        ResultSet resultSet;
        String id;
        String name;
        // This builds the comma-joined ID list that getSelectedID later splits. No separator goes
        // before the first ID, so three rows give "a,b,c" and no rows give an empty string.
        String ids = "";
        boolean more = false;
        try {
            resultSet = DatabaseManager.getOSFunctionParameters(functionID);
            id = null;
            name = null;
            if (resultSet != null) {
                while (resultSet.next()) {
                    id = resultSet.getString("ID_FunctionParameter");
                    // The separator is only added after the first ID has been written.
                    if (more) {
                        ids += SEP;
                    } else {
                        more = true;
                    }
                    ids += id;
                    name = resultSet.getString("Name");
                    actionTableModel.appendRow();
                    actionTableModel.setValue(TABLE_FIELD_NAME, name);
                    // The edit link carries the row's parameter ID, which
                    // handleEmbeddedAction1Request reads back through editSelectedRow.
                    actionTableModel.setValue(TABLE_FIELD_EANAME, id);
                    actionTableModel.setValue(TABLE_FIELD_DESC, i18n.getMessage("cli.help.parameter." + resultSet.getString("ID_FunctionParameterName") + "." + name));
                    actionTableModel.setValue(TABLE_FIELD_REQ, new Boolean(resultSet.getBoolean("Required")));
                    actionTableModel.setValue(TABLE_FIELD_LEVEL, resultSet.getString("level"));
                    actionTableModel.setValue(TABLE_FIELD_EA2, i18n.getMessage("deployment.action.delete"));
                    // The delete link carries the same ID, which deleteSelectedRow reads back when
                    // the action is TABLE_FIELD_EA2VAL.
                    actionTableModel.setValue(TABLE_FIELD_EA2VAL, id);
                }
                // clean up
                resultSet.close();
            }
            // ensure the we have the correct id's for selection
            setDisplayFieldValue(TEXT_IDS, ids);
        } catch (Exception e) {
            displayAlertError("customizing.cli.error.readfunctionparameter", "" + e.getMessage());
        }
    }

    /**
     * deleteSelectedRow
     * 
     * @param name
     * @param event
     * @throws ServletException
     * @throws IOException
     * @throws ModelControlException
     */
    private void deleteSelectedRow(String name, RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        String parameterID = null;
        int count = 0;
        // A parameter ID comes from the embedded delete link value or from the selected radio row.
        // Any other caller name is refused.
        if (name.equals(TABLE_FIELD_EA2VAL)) {
            parameterID = getDisplayFieldStringValue(name);
        } else if (name.equals(TABLE_CHILD_BUTTON + 3)) {
            parameterID = getSelectedID();
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        try {
            // Any exception while deleting, including one from a missing or non-numeric ID, is
            // shown as an alert instead of stopping the request.
            DatabaseManager.deleteOSFunctionParameter(new Integer(parameterID));
        } catch (Exception e) {
            displayAlertError("Fehler beim L\ufffdschen!", "" + e.getMessage());
        }
        forwardTo(getRequestContext());
    }

    /**
     * editSelectedRow
     * 
     * @param name
     * @param event
     * @throws ServletException
     * @throws IOException
     * @throws ModelControlException
     */
    private void editSelectedRow(String name, RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        String parameterID = null;
        ResultSet resultSet;
        // Any name starting with EmbeddedAction takes its ID from that field's value.
        // ActionButton1 uses ID "0".
        if (name.startsWith(TABLE_CHILD_ACTION)) {
            parameterID = getDisplayFieldStringValue(name);
        } else if (name.equals(TABLE_CHILD_BUTTON + 2)) {
            try {
                parameterID = getSelectedID();
            } catch (ArrayIndexOutOfBoundsException e) {
                parameterID = null;
            }
        } else if (name.equals(TABLE_CHILD_BUTTON + 1)) {
            parameterID = "0";
        } else {
            displayAlertError("Invalid child name", name);
        }
        try {
            // The loaded values fill the edit section, and PROP_PARAID keeps the ID so a later
            // save updates that parameter.
            resultSet = DatabaseManager.getFunctionParameter(new Integer(parameterID));
            // load the parameter into the property sheet
            if (resultSet != null) {
                while (resultSet.next()) {
                    propertySheetModel.setValue(PROP_PARAID, parameterID);
                    propertySheetModel.setValue(PROP_PARA, resultSet.getString("ID_FunctionParameterName"));
                    // The required flag is stored as a Boolean here, while fillFunctionTable
                    // writes the same column into the table.
                    propertySheetModel.setValue(PROP_REQ, new Boolean(resultSet.getBoolean("Required")));
                    propertySheetModel.setValue(PROP_LEVEL, resultSet.getString("level"));
                }   // clean up
                resultSet.close();
            }
        } catch (SQLException e) {
            displayAlertError("customizing.cli.error.readparameter", "" + e.getMessage());
        } catch (NumberFormatException e) {
            displayAlertError("customizing.cli.error.readparameter", "" + e.getMessage());
            forwardTo(getRequestContext());
            return;
        }
        // The edit section is shown even when reading failed, with whatever values the sheet
        // already held.
        visible = true;
        forwardTo(getRequestContext());
    }

    /**
     * setPropertiesVisible
     */
    private void setPropertiesVisible(boolean visibile) {
        // Showing the section also sets the anchor that createChild consumes once. Hiding it
        // removes any pending anchor.
        if (visibile) {
            propertySheetModel.setVisible(PROP_SUBSEC, true);
            // set start anchor
            setPageSessionAttribute(SESS_ANCHOR, PROP_SUBSEC);
        } else {
            propertySheetModel.setVisible(PROP_SUBSEC, false);
            removePageSessionAttribute(SESS_ANCHOR);
        }
    }

    /**
     * getSelectedID
     * 
     * @return String
     */
    private String getSelectedID() {
        // The hidden Ids field holds the parameter IDs of the table rows joined by SEP, in row
        // order, so the selected radio button's row index picks the matching ID. For example,
        // "12,15,40" with row 1 selected gives "15". The index must fall within the list.
        String[] ids = getDisplayFieldStringValue(TEXT_IDS).split(SEP);
        // The selection is read from the table's SelectionRadiobutton child as a zero-based row
        // index.
        int selRow = ((CCActionTable) getChild(CHILD_TABLE)).getDisplayFieldIntValue("SelectionRadiobutton");
        return ids[selRow];
    }

    /**
     * Short description and detail are passed on in reverse order, as detail then summary, to
     * displayAlert.
     */
    public void displayAlertError(String shortDescription, String detail) {
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        // The alert value "error" or "info" sets the alert type.
        alert.setValue("error");
        displayAlert(alert, detail, shortDescription);
    }

    public void displayAlertInfo(String shortDescription, String detail) {
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        alert.setValue("info");
        displayAlert(alert, detail, shortDescription);
    }

    /**
     * displayAlert
     * 
     * @param alert
     * @param detail
     * @param summary
     */
    private void displayAlert(CCAlertInline alert, String detail, String summary) {
        alert.setDetail(detail);
        alert.setSummary(summary);
    }

    /**
     * These statics cache the Class objects resolved on first use, so later lookups skip
     * Class.forName.
     */
    private static Class breadCrumbsModelClass;

    private static Class pageTitleModelClass;

    private static Class propertySheetModelClass;

    private static Class actionTableModelClass;

    private static Class breadCrumbsClass;

    private static Class pageTitleClass;

    private static Class alertInlineClass;

    private static Class propertySheetClass;

    private static Class staticTextFieldClass;

    private static Class hiddenFieldClass;

    private static Class customizingCLIFunctionViewBeanClass;

    /**
     * A missing class is turned into a NoClassDefFoundError with the original exception as its
     * cause, so callers need no checked exception.
     */
    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
