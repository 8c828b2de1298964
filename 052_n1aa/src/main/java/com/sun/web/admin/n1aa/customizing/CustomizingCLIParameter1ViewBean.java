/*
 * Edits one CLI parameter record. It loads the record's name, type and value from the database
 * using the ID held in the page session, and shows only the property-sheet subsection that fits
 * the type. On OK it encodes the entered values into one string and saves it. The constructor
 * builds the models and then registers the children; beginDisplay calls loadModels, which fills
 * the fields from the database unless a type change set reload, and then sets which subsections
 * are visible. Picking a type in the dropdown posts to handleDropDownRequest, which stores the new
 * type and redisplays this page.
 */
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
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCEditableListModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.editablelist.CCEditableList;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;

public class CustomizingCLIParameter1ViewBean
        extends AppViewBeanBase {

    // Page name
    public static final String PAGE_NAME = "CustomizingCLIParameter1";
    // URL of the JSP
    public static final String DEFAULT_DISPLAY_URL = "/jsp/customizing/CustomizingCLIParameter1.jsp";

    // Sessionparameters
    public static final String SESS_PARMETER_ID = "parameterID";
    // Children 
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PAGE_BUTTON = "PageButton";
    public static final String STATIC_TEXT = "StaticText";
    public static final String DROP_DOWN = "DropDown";
    // Property Sheet subsection
    public static final String SHEET_SUBSEC_LIST = "list";
    public static final String SHEET_SUBSEC_INT = "int";
    public static final String SHEET_SUBSEC_BOOL = "bool";
    // Property Sheet child
    public static final String SHEET_CHILD_TEXT = "TextP";
    public static final String SHEET_CHILD_LABEL = "LabelP";
    public static final String SHEET_CHILD_HIDDEN = "HiddenP";
    public static final String SHEET_CHILD_LIST = "ListP";
    public static final String SHEET_CHILD_DROP = "DropP";
    public static final String SHEET_CHILD_CHECK = "CheckP";
    // Property Sheet
    public static final String PROP_ID = "HiddenP1";
    /**
     * Property names are a sheet child prefix plus an index, so PROP_TYPE equals SHEET_CHILD_DROP
     * + "2" and PROP_LIST equals SHEET_CHILD_LIST + "3", the names the methods below build by
     * concatenation.
     */
    public static final String PROP_NAME = "TextP1";
    public static final String PROP_TYPE = "DropP2";
    public static final String PROP_LIST = "ListP3";
    public static final String PROP_LOW = "TextP4";
    public static final String PROP_HIGH = "TextP5";
    public static final String PROP_TRUE = "CheckP6";
    public static final String PROP_FALSE = "CheckP7";
    public static final String PROP_DESC = "TextP8";
    public static final String PROP_RESF = "TextP9";
    // Global Parameters
    private CCBreadCrumbsModel breadCrumbsModel = null;
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel propertySheetModel = null;
    private CCEditableListModel editableListModel = null;
    /**
     * Current parameter type, which drives setPropertiesVisible; it starts as TYPE_STRING in
     * initModels and is replaced either by the stored type in fillProperties or by the dropdown
     * selection in handleDropDownRequest.
     */
    private String type = null;
    private CCI18N i18n = null;
    // Parameter type
    public static final String TYPE_ENUM = "enum";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_LIST = "list";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_INT = "int";
    // Liste separator
    public static final String SEP = "|";
    /**
     * Set only by handleDropDownRequest so that the redisplay in loadModels skips the database
     * read and the values the user typed are not overwritten.
     */
    private boolean reload = false;
    // Options for type
    private OptionList availableTypes = new OptionList(
            new String[]{TYPE_STRING, TYPE_LIST, TYPE_BOOLEAN, TYPE_ENUM, TYPE_INT},
            new String[]{TYPE_STRING, TYPE_LIST, TYPE_BOOLEAN, TYPE_ENUM, TYPE_INT});

    // Constructor 	
    public CustomizingCLIParameter1ViewBean()
            throws ModelControlException {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // initModels must run before registerChildren, because registerChildren calls
        // registerChildren on the page title and property sheet models that initModels assigns;
        // with the order swapped those fields would still be null.
        initModels();
        registerChildren();
    }

    // Initialize the models    
    protected void initModels() {
        // Create resourcefile
        i18n = new CCI18N(
                RequestManager.getRequestContext().getRequest(),
                RequestManager.getRequestContext().getResponse(),
                "com.sun.web.admin.n1aa.resources.Resources",
                "com.sun.web.admin",
                null);
        // initialize OT Breadcrumb
        breadCrumbsModel = (CCBreadCrumbsModel) RequestManager.getRequestContext().getModelManager().getModel(
                CCBreadCrumbsModel.class, PAGE_NAME + CHILD_BREADCRUMB);
        // The single crumb row sets commandField to PageButton3, the same command as the Cancel
        // handler, so the crumb returns to the parameter list.
        breadCrumbsModel.setCurrentPageLabel("customizing.cli.parameter1.short.title");
        breadCrumbsModel.appendRow();
        breadCrumbsModel.setValue("commandField", CHILD_PAGE_BUTTON + "3");
        breadCrumbsModel.setValue("label", "customizing.cli.parameter.title");
        breadCrumbsModel.setValue("status", "customizing.cli.parameter.backtotitle");
        // initialize OT Pagetitle
        pageTitleModel = (CCPageTitleModel) RequestManager.getRequestContext().getModelManager().getModel(
                CCPageTitleModel.class, PAGE_NAME + CHILD_PAGETITLE);
        pageTitleModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                "jsp/customizing/CustomizingCLIParameter1PageTitle.xml");
        // initialize OT Propertysheet
        propertySheetModel = (CCPropertySheetModel) RequestManager.getRequestContext().getModelManager().getModel(
                CCPropertySheetModel.class, PAGE_NAME + CHILD_PROPERTYSHEET);
        propertySheetModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                "jsp/customizing/CustomizingCLIParameter1PropertySheet.xml");
        // set Options for the dropdownlist
        ((CCDropDownMenu) this.getChild(SHEET_CHILD_DROP + "2")).setType("jump");
        ((CCDropDownMenu) this.getChild(SHEET_CHILD_DROP + "2")).setCommandChild(DROP_DOWN);
        ((CCDropDownMenu) this.getChild(SHEET_CHILD_DROP + "2")).setOptions(availableTypes);
        // The editable list model backs the enum values; setModel below binds it to the sheet
        // child ListP3, so the list child reads and writes this same model.
        editableListModel = (CCEditableListModel) RequestManager.getRequestContext().getModelManager().getModel(
                CCEditableListModel.class, PAGE_NAME + SHEET_CHILD_LIST + "3");
        editableListModel.setAddBtnLabel("customizing.cli.action.add");
        editableListModel.setRemoveBtnLabel("customizing.cli.action.delete");
        propertySheetModel.setModel(SHEET_CHILD_LIST + "3", editableListModel);
        // Default type until fillProperties or the dropdown replaces it; new parameters (ID not
        // above zero) keep it.
        type = TYPE_STRING;
    }

    public void loadModels()
            throws ModelControlException {
        // Precondition: the page session must hold parameterID as an Integer before this page is
        // shown, because a missing value cannot be unboxed to int.
        int parameterID = (Integer) getPageSessionAttribute(SESS_PARMETER_ID);
        if (!reload) // keep the entered values after a type change
        {
            fillProperties(parameterID);
        }
        // Uses the field, which fillProperties may just have replaced with the stored type, or
        // which the dropdown handler set.
        setPropertiesVisible(type);
    }

    // registerChildren()
    // registers the CCBreadCrumbs, CCPageTitle, CCAlertInline, CCPropertySheet
    // and dropdown children, and the children of the page title and property sheet models
    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
        registerChild(DROP_DOWN, CCHref.class);
        // These calls register every child named in the two XML documents, and createChild then
        // resolves them through isChildSupported.
        pageTitleModel.registerChildren(this);
        propertySheetModel.registerChildren(this);
    }

    // createChild()
    // creates the child view for the given name
    protected View createChild(String name) {
        // Matched by prefix, so any name that starts with "Alert" becomes an inline alert.
        if (name.startsWith(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        }
        if (name.equals(CHILD_BREADCRUMB)) {
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        }
        if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        }
        // Page title children are checked before the property sheet, so a name that both models
        // support is created by the page title model.
        if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        }
        if (name.equals(CHILD_PROPERTYSHEET)) {
            return new CCPropertySheet(this, propertySheetModel, name);
        }
        if (propertySheetModel.isChildSupported(name)) {
            return propertySheetModel.createChild(this, name);
        }
        if (name.startsWith(DROP_DOWN)) {
            return new CCHref(this, name, null);
        }
        if (name.equals(STATIC_TEXT)) {
            return new CCStaticTextField(this, name, null);
        }
        // Any name not matched above is rejected rather than rendered.
        throw new IllegalArgumentException(new StringBuffer().append(
                "Invalid child name [").append(name).append("]").toString());
    }

    // beginDisplay()
    // loads the models before the page is displayed
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginDisplay(event);
        // Runs after the base class display setup, so the models are filled on every display,
        // including the redisplay after a type change.
        this.loadModels();
    }

    // Create (OK)
    // Go to parameterlist, save changes or new parameter
    public void handlePageButton1Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        {
            CustomizingCLIParameterViewBean target =
                    (CustomizingCLIParameterViewBean) getViewBean(CustomizingCLIParameterViewBean.class);
            int parameterID = (Integer) this.getPageSessionAttribute(SESS_PARMETER_ID);
            String value = null;
            String name = (String) propertySheetModel.getValue(PROP_NAME);
            // This local variable shadows the type field and takes the submitted dropdown value,
            // not the value stored in the database.
            String type = (String) propertySheetModel.getValue(PROP_TYPE);
            if (type.equals(TYPE_ENUM)) {
                // read the submitted list values
                ((CCEditableList) (getChild(SHEET_CHILD_LIST + "3"))).restoreStateData();
                OptionList optList = editableListModel.getOptionList();
                // set listvalues to CLIParamter
                if (optList.size() > 0) {
                    value = "";
                    for (int i = 0; i < optList.size(); i++) {
                        if (i > 0) {
                            value = value + SEP;
                        }
                        value = value + optList.getValue(i);
                    }
                }
            } else if (type.equals(TYPE_BOOLEAN)) {
                // new Boolean(String) is true only for "true" in any case and false for null, so
                // an unchecked box counts as false.
                boolean b_true = new Boolean((String) propertySheetModel.getValue(PROP_TRUE));
                boolean b_false = new Boolean((String) propertySheetModel.getValue(PROP_FALSE));
                // Both boxes checked gives "true|false", only one gives "true" or "false", and
                // neither leaves value null.
                if (b_true) {
                    value = "true";
                }
                if (b_false) {
                    if (b_true) {
                        value += SEP + "false";
                    } else {
                        value = "false";
                    }
                }
            } else if (type.equals(TYPE_INT)) {
                // A low of 1 and a high of 10 give "1..10", the form fillProperties splits again;
                // string and list types leave value null.
                value = (String) propertySheetModel.getValue(PROP_LOW) + ".."
                        + (String) propertySheetModel.getValue(PROP_HIGH);
            }
            // save the parameter
            try {
                // The returned ID replaces the session ID and is used in the resource key shown
                // below.
                parameterID = DatabaseManager.saveOSFunctionParameterName(
                        parameterID, name, value, type);
            } catch (SQLException e) {
                // On failure the error alert goes to the list page, and the return skips the info
                // alert.
                target.displayAlertError("Fehler beim Speichern", e.getMessage());
                target.forwardTo(getRequestContext());
                return;
            }
            // Shows the resource key for the help text, built the same way as in fillProperties;
            // for example ID 7 and name port give "cli.help.parameter.7.port".
            target.displayAlertInfo("Create Resourcefilekey", "cli.help.parameter." + parameterID + "." + name);
            target.forwardTo(getRequestContext());
        }
    }

    // Cancel
    // Forwards to parameterlist
    public void handlePageButton3Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        {
            CustomizingCLIParameterViewBean target =
                    (CustomizingCLIParameterViewBean) getViewBean(CustomizingCLIParameterViewBean.class);
            target.forwardTo(getRequestContext());
        }
    }

    public void handleDropDownRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Reads the type that was just submitted, before the page is redisplayed with the matching
        // subsection.
        this.type = (String) propertySheetModel.getValue(PROP_TYPE);
        reload = true;
        forwardTo(getRequestContext());
    }

    private void fillProperties(int parameterID) {
        String name = null;
        String value = null;
        String desc = null;
        // Prefix of the help text resource key; the ID and the name are appended once a row is
        // read.
        String resf = "cli.help.parameter.";
        // IDs that are zero or below mean a new parameter, so nothing is read and the fields stay
        // empty.
        if (parameterID > 0) {
            try {
                ResultSet resultSet = DatabaseManager.getOSParameter(parameterID);
                if (resultSet != null) {
                    // Each row overwrites type, name and value, so with several rows the last one
                    // wins.
                    while (resultSet.next()) {
                        // Parameter information
                        type = resultSet.getString("Type");
                        name = resultSet.getString("Name");
                        value = resultSet.getString("Value");
                        resf = resf + parameterID + "." + name;
                        // Looks up the description text under the resource key, for example
                        // "cli.help.parameter.7.port".
                        desc = i18n.getMessage(resf);
                    }
                    resultSet.close();
                }
            } catch (SQLException e) {
                // After a read error the fields below are still set, holding nulls for anything
                // that was not read.
                displayAlertError("customizing.cli.error.readparameter", "" + e.getMessage());
            }
            propertySheetModel.setValue(PROP_ID, "" + parameterID);
            propertySheetModel.setValue(PROP_NAME, name);
            propertySheetModel.setValue(PROP_TYPE, type);
            propertySheetModel.setValue(PROP_DESC, desc);
            // The resource key is shown wrapped in single quotes.
            propertySheetModel.setValue(PROP_RESF, "'" + resf + "'");
            // If no row was read, type keeps its earlier value, the TYPE_STRING default.
            if (type.equals(TYPE_BOOLEAN)) {
                // split takes a regular expression, so the "|" separator is escaped; "true|false"
                // sets both checkboxes.
                String[] v = (value == null) ? new String[0] : value.split("\\" + SEP);
                for (int i = 0; i < v.length; i++) {
                    if (v[i].equalsIgnoreCase("true")) {
                        propertySheetModel.setValue(PROP_TRUE, "true");
                    } else if (v[i].equalsIgnoreCase("false")) {
                        propertySheetModel.setValue(PROP_FALSE, "true");
                    } else {
                        // An unknown token raises the alert, but the loop goes on with the
                        // remaining tokens.
                        displayAlertError("customizing.cli.error.error", "customizing.cli.error.invalidbool");
                    }
                }
            } else if (type.equals(TYPE_ENUM)) {
                // "a|b" gives two options, each using the same string as label and value.
                String[] v = (value == null) ? new String[0] : value.split("\\" + SEP);
                OptionList optList = new OptionList();
                for (int i = 0; i < v.length; i++) {
                    optList.add(v[i], v[i]);
                }
                editableListModel.setOptionList(optList);
            } else if (type.equals(TYPE_INT)) {
                // The -1 limit keeps trailing empty parts, so "1.." gives {"1", ""} and the high
                // field is shown empty.
                String[] v = value.split("\\.\\.", -1);
                if (v.length > 2) {
                    // With more than two parts only an alert is raised; the first two parts are
                    // still shown.
                    displayAlertError("customizing.cli.error.error", "customizing.cli.error.invalidint");
                }
                propertySheetModel.setValue(PROP_LOW, v[0]);
                propertySheetModel.setValue(PROP_HIGH, v[1]);
            }
        }
    }

    private void setPropertiesVisible(String type) {
        // String and list types have no extra subsection; the "list" subsection belongs to the
        // enum type.
        if ((type.equals(TYPE_STRING))
                || (type.equals(TYPE_LIST))) {
            propertySheetModel.setVisible(SHEET_SUBSEC_LIST, false);
            propertySheetModel.setVisible(SHEET_SUBSEC_INT, false);
            propertySheetModel.setVisible(SHEET_SUBSEC_BOOL, false);
        } else if (type.equals(TYPE_ENUM)) {
            propertySheetModel.setVisible(SHEET_SUBSEC_LIST, true);
            propertySheetModel.setVisible(SHEET_SUBSEC_INT, false);
            propertySheetModel.setVisible(SHEET_SUBSEC_BOOL, false);
        } else if (type.equals(TYPE_BOOLEAN)) {
            propertySheetModel.setVisible(SHEET_SUBSEC_LIST, false);
            propertySheetModel.setVisible(SHEET_SUBSEC_INT, false);
            propertySheetModel.setVisible(SHEET_SUBSEC_BOOL, true);
        } else if (type.equals(TYPE_INT)) {
            propertySheetModel.setVisible(SHEET_SUBSEC_LIST, false);
            propertySheetModel.setVisible(SHEET_SUBSEC_INT, true);
            propertySheetModel.setVisible(SHEET_SUBSEC_BOOL, false);
        } else {
            // An unknown type hides all subsections and raises an error alert.
            propertySheetModel.setVisible(SHEET_SUBSEC_LIST, false);
            propertySheetModel.setVisible(SHEET_SUBSEC_INT, false);
            propertySheetModel.setVisible(SHEET_SUBSEC_BOOL, false);
            displayAlertError("customizing.cli.error.error", "customizing.cli.error.invalidtype");
        }
    }

    public void displayAlertError(String shortDescription, String detail) {
        // Both public alert methods use the single Alert child, so a later call overwrites the
        // earlier message and type.
        CCAlertInline alert = (CCAlertInline) this.getChild(CHILD_ALERT);
        alert.setValue("error");
        // displayAlert takes the detail first and the summary second, the reverse of this method's
        // parameter order.
        displayAlert(alert, detail, shortDescription);
    }

    public void displayAlertInfo(String shortDescription, String detail) {
        CCAlertInline alert = (CCAlertInline) this.getChild(CHILD_ALERT);
        alert.setValue("info");
        displayAlert(alert, detail, shortDescription);
    }

    private void displayAlert(CCAlertInline alert,
            String detail,
            String summary) {
        alert.setDetail(detail);
        alert.setSummary(summary);
    }
}
