/*
 * Lists builder configuration parameters read from the database in an action table, and lets the
 * user create, edit, save and delete them through a property sheet. The constructor builds the
 * shared models, then registers children from them, and each display reloads the table via
 * loadModels. Every table button, embedded row action and sheet button goes through
 * forwardToTable1. It finds the chosen row, updates the sheet fields or the database, and
 * re-renders this same page. Parameter names are kept in a hidden space-separated field, so a row
 * index can be mapped back to a name.
 */
package com.sun.web.admin.n1aa.builder;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.sql.ResultSet;

import javax.servlet.ServletException;

/**
 * This view bean displays the administrator's customized parameter
 * and its value.
 */

public class CustomizingViewBean  extends AppViewBeanBase {

    // General table column constants
    private static final char ALL='0';
    /**
     * These chars are appended to String prefixes to form child names, so GENERAL selects set 1.
     * For example, SHEET_CHILD_TABLE+GENERAL is ActionTable1.
     */
    private static final char GENERAL='1';
    /**
     * CREATE shares '1' with SAVE, and EDIT shares '2' with BACK, so the names differ only by
     * prefix. ActionButton11 is create while SheetButton11 is save, and SheetText11 holds the
     * parameter name while SheetText12 holds its value.
     */
    private static final char CREATE='1', EDIT='2', DELETE='3';
    private static final char SAVE='1', BACK='2';
    /**
     * These form the embedded column suffix after GENERAL. EmbeddedAction+'1'+"11" gives
     * EmbeddedAction111, the name handled by handleEmbeddedAction111Request.
     */
    private static final String EMBEDDED_EDIT = "11";
    private static final String EMBEDDED_DELETE = "31";
    
    // View variables
    public static final String PAGE_NAME = "Customizing";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/builder/"+PAGE_NAME+".jsp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_ANCHOR = "Anchor";
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_FOCUS = "Focus";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_STATICTEXT = "StaticText";
    // Generic components in PageTitle and PropertySheet models
    public static final String TEXT_NAME = "NameText";
    public static final String TEXT_SELECTION = "Selection";
    // Property sheet models
    public static final String SHEET_CHILD_BUTTON = "SheetButton";
    public static final String SHEET_CHILD_IDS = "Ids";
    public static final String SHEET_CHILD_SECTION = "Section";
    public static final String SHEET_CHILD_SUBSEC = "SubSection";
    public static final String SHEET_CHILD_TABLE = "ActionTable";
    public static final String SHEET_CHILD_TEXT = "SheetText";
    // General table models
    public static final String TABLE_CHILD_ACTION = "EmbeddedAction";
    public static final String TABLE_CHILD_BUTTON = "ActionButton";
    public static final String TABLE_CHILD_COLUMN = "Column";
    public static final String TABLE_CHILD_TEXT = "Text";
    // JSP/Javascript
    public static final String PAGE_ANCHOR = "anchor"   ;
    public static final String PAGE_FOCUS = "focus"   ;

    // Private variable utilized throughout class
    private CCI18N i18n = null;           // Binded to different locales
    /**
     * Scratch text for log lines, overwritten before each use, so it carries nothing between
     * calls.
     */
    private String message = null;        // Shared by log messages
    private CCBreadCrumbsModel breadCrumbsModel = null;
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel propertySheetModel = null;
    private CCActionTableModel generalTableModel = null;


    /**
     * Constructor declaration
     */
    public CustomizingViewBean () {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // initModels must run first, because registerChildren calls into pageTitleModel and
        // propertySheetModel, which are null until it runs.
        initModels();
        registerChildren();
    }

    /**
     * Create all models
     */
    protected void initModels() {
        final String LOG_PREFIX = "Customizing.initModels : ";
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+"Enter"));

        // Bind CCI18N to the resource bundle
        i18n = new CCI18N(RequestManager.getRequestContext()
                                                    .getRequest(),
                   RequestManager.getRequestContext().getResponse(),
                   "com.sun.web.admin.n1aa.resources.Resources",
                   "com.sun.web.admin", null);

        // Initialize BreadCrumb models
        breadCrumbsModel = (CCBreadCrumbsModel)
            RequestManager.getRequestContext().getModelManager().getModel(
                CCBreadCrumbsModel.class, "CustomizingBreadCrumb");

        // Initialize constant text page title model
        pageTitleModel = (CCPageTitleModel)
            RequestManager.getRequestContext().getModelManager().getModel(
                CCPageTitleModel.class, "CustomizingPageTitle");

        /*
         * Initialize properties of action table model
         */
        generalTableModel = (CCActionTableModel)
            RequestManager.getRequestContext().getModelManager().getModel(
                CCActionTableModel.class, "CustomizingActionTable1");
        // Column layout comes from this XML; the headers are then filled in by their column names.
        generalTableModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
                "jsp/builder/CustomizingGeneralTable.xml");
        
        generalTableModel.setActionValue("Column11",
            i18n.getMessage("name.parameter"));
        generalTableModel.setActionValue("Column12",
            i18n.getMessage("name.value"));
        generalTableModel.setActionValue("Column13",
            i18n.getMessage("name.action"));
        generalTableModel.setProductNameAlt("productName");


        /*
         *  Initialize properties of propery sheet model
         */
        propertySheetModel = (CCPropertySheetModel)
            RequestManager.getRequestContext().getModelManager().getModel(
                CCPropertySheetModel.class, "CustomizingPropertySheet");
        propertySheetModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
                "jsp/builder/CustomizingPropertySheet.xml");
        // Embeds the table model in the sheet under ActionTable1, the same child forwardToTable1
        // reads the radio selection from.
        propertySheetModel.setModel(
            SHEET_CHILD_TABLE+GENERAL, generalTableModel);
        // The edit subsection starts hidden. forwardToTable1 shows it for create and edit, and
        // hides it again for Back.
        propertySheetModel.setVisible(SHEET_CHILD_SUBSEC+GENERAL,false);

        LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+"Leave"));
    }

   /**
     * Load values of all models
     */

    public void loadModels()
            throws ModelControlException {
        final String LOG_PREFIX = "Customizing.loadModels : ";
        int _count = 0;
        // Space-separated parameter names, one per row in table order, later split by
        // getSelectedID.
        String _ids = "";
        ResultSet rs = null;
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+"Enter"));

        // Clear all values in the action table before populating them
        generalTableModel.clear();

        // Any exception while reading is logged and shown as an error alert instead of failing the
        // page. Rows appended before the failure stay in the table.
        try {
            message = "Start reading from database";
            LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+message));
            rs = DatabaseManager.getConfigurationValues("none.builder.%");
            // With a null result set the table stays empty and the hidden IDs field is saved as an
            // empty string.
            if (rs != null) {
                while (rs.next()) {
                    // Append a row and fill in its columns
                    generalTableModel.appendRow();
                    // Result column 1 is the parameter name, shown as Text111 and added to the IDs
                    // list; column 2 is its value, shown as Text12.
                    generalTableModel.setValue(
                        TABLE_CHILD_TEXT+GENERAL+EMBEDDED_EDIT,
                        rs.getString(1));
                    // Stores the 0-based index of the row just appended (0 for the first row).
                    // forwardToTable1 reads it back when the row's embedded link is clicked.
                    generalTableModel.setValue(
                        TABLE_CHILD_ACTION+GENERAL+EMBEDDED_EDIT,
                        new Integer(generalTableModel.getNumRows()-1));
                    generalTableModel.setValue(TABLE_CHILD_TEXT+GENERAL+EDIT,
                        rs.getString(2));
                    generalTableModel.setValue(
                        TABLE_CHILD_TEXT+GENERAL+EMBEDDED_DELETE,
                        i18n.getMessage("name.delete"));
                    generalTableModel.setValue(
                        TABLE_CHILD_ACTION+GENERAL+EMBEDDED_DELETE,
                        new Integer(generalTableModel.getNumRows()-1));
                    _count++;
                    // For rows a and b this builds "a b ", trimmed to "a b" below, so row index 1
                    // maps back to b.
                    _ids = _ids+rs.getString(1)+" ";
                }
                rs.close();
            }
            // Save a list of IDs in hidden field
            setDisplayFieldValue(SHEET_CHILD_IDS+GENERAL, _ids.trim());

        } catch (Exception e) {
            LogManager.appendSystemLog(LogManager.LOG_ERROR, 
                (LOG_PREFIX+e.toString()));
            displayAlert("error", null,
                i18n.getMessage("name.error.dbaccess"));
        }
        // After a failure this reports only the rows read before it.
        message = "Number of records read from database = "+_count;
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+message));
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+"Leave"));
    }

    /**
     * Register all the children
     */
    protected void registerChildren() {
        // Children are registered from the two models rather than one by one; createChild then
        // builds each registered name.
        pageTitleModel.registerChildren(this);
        propertySheetModel.registerChildren(this);
    }

    /**
     * Create all children
     */
    protected View createChild(String name) {
        // Checks run in order and the first match wins, so an exact name like PageTitle is handled
        // before the title model is asked.
        if (name.startsWith(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        }
        if (name.equals(CHILD_ANCHOR)) {
            // Shows the anchor stored in page session by forwardToTable1 (Section1), or null if
            // none has been set.
            return new CCStaticTextField(this, name, 
                getPageSessionAttribute(PAGE_ANCHOR)) ;
        }
        if (name.equals(CHILD_FOCUS)) {
            // Shows the field name to focus, set for create and edit and removed on every other
            // action.
            return new CCStaticTextField(this, name, 
                getPageSessionAttribute(PAGE_FOCUS)) ;
        }
        if (name.equals(CHILD_BREADCRUMB)) {
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        }
        if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle (this, pageTitleModel, name);
        }
        if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        }
        if (name.equals(CHILD_STATICTEXT)) {
            return new CCStaticTextField (this, name,
                null);
        }
        if (name.equals(CHILD_PROPERTYSHEET)) {
            return (new CCPropertySheet (this, propertySheetModel, name));
        }
        if (propertySheetModel.isChildSupported(name)) {
            return (propertySheetModel.createChild(this, name));
        }
        // SheetText11NameText, for example, shows the qualified name of child SheetText11, taken
        // from the characters between the prefix and the suffix.
        if (name.startsWith(SHEET_CHILD_TEXT)&&
            name.endsWith(TEXT_NAME)) {
            /*
             * Textfield's logical name as value (on same row)
             */
            return new CCStaticTextField (this, name,
                getChild(SHEET_CHILD_TEXT+name.substring(
                SHEET_CHILD_TEXT.length(),name.length()-TEXT_NAME.length()))
                .getQualifiedName());
        }
        // Selection1NameText, for example, shows the qualified name of the SelectionRadiobutton
        // inside ActionTable1.
        if (name.startsWith(TEXT_SELECTION)&&
            name.endsWith(TEXT_NAME)) {
            /*
             * Radio button selection uses text field to display its qualified
             *   name since id value of each radio button consists
             *   of pair of row sequence and model name.
             */
            return new CCStaticTextField (this, name,
                ((CCActionTable)getChild(SHEET_CHILD_TABLE+name.substring(
                TEXT_SELECTION.length(),name.length()-TEXT_NAME.length())))
                .getChild("SelectionRadiobutton").getQualifiedName());
        }
        // ActionButton12NameText, for example, shows the qualified name of child ActionButton12.
        if (name.startsWith(TABLE_CHILD_BUTTON)&&
            name.endsWith(TEXT_NAME)) {
            /*
             * Allow table button name to display properly when hovering
             *  on Java Script button object in table.
             */
            return new CCStaticTextField (this, name,
                getChild(TABLE_CHILD_BUTTON+name.substring(
                TABLE_CHILD_BUTTON.length(),name.length()-TEXT_NAME.length()))
                .getQualifiedName());
        }

        // Reached only when no registered or derived name matches.
        throw new IllegalArgumentException(
            "during createChild ["+name+"]");
    }

    /**
     * This is the event invoked before the JSP is rendered.
     */
    public void beginDisplay(DisplayEvent event) 
            throws ModelControlException {
        super.beginDisplay(event);
        // Runs on every display after the base class, so the table always shows the current
        // database contents, including changes just made by forwardToTable1.
        loadModels();
    }

    /**
     * Handles per request event.
     */
    public void handleActionButton11Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Each handler passes the child name it stands for. Here ActionButton11 is create; 12 and
        // 13 below are edit and delete.
        forwardToTable1(TABLE_CHILD_BUTTON+GENERAL+CREATE, event);
    }

    public void handleSheetButton11Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // SheetButton11 saves and SheetButton12 goes back.
        forwardToTable1(SHEET_CHILD_BUTTON+GENERAL+SAVE, event);
    }

    public void handleSheetButton12Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        forwardToTable1(SHEET_CHILD_BUTTON+GENERAL+BACK, event);
    }

    public void handleActionButton12Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        forwardToTable1(TABLE_CHILD_BUTTON+GENERAL+EDIT, event);
    }

    public void handleActionButton13Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        forwardToTable1(TABLE_CHILD_BUTTON+GENERAL+DELETE, event);
    }

    public void handleEmbeddedAction111Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // EmbeddedAction111 is the per-row edit link and EmbeddedAction131 the per-row delete
        // link.
        forwardToTable1(TABLE_CHILD_ACTION+GENERAL+EMBEDDED_EDIT, event);
    }

    public void handleEmbeddedAction131Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        forwardToTable1(TABLE_CHILD_ACTION+GENERAL+EMBEDDED_DELETE, event);
    }

    /**
     * The table action button has been clicked by user.
     */
    protected void forwardToTable1 (
            String name, 
            RequestInvocationEvent event) 
            throws ServletException, IOException, ModelControlException {
        final String LOG_PREFIX = "Customizing.forwardToTable1 : ";
        String _param = "";
        String _value = "";
        int _rowIndex = 0;
        message = "Enter ("+name+")";
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+message));

        // An embedded action carries its own row index, set in loadModels. Table buttons instead
        // use the row picked with the radio button in ActionTable1.
        if (name.startsWith(TABLE_CHILD_ACTION)) {
            _rowIndex = getDisplayFieldIntValue(name);
        }
        else {
            // Get the selected row index returned from table button clicked
            _rowIndex = ((CCActionTable)getChild(
                SHEET_CHILD_TABLE+GENERAL)).getDisplayFieldIntValue(
                    "SelectionRadiobutton");
        }

        // Clear current selected row
        generalTableModel.setRowIndex(0);
        // Only row 0 is addressed here, so this deselects the first row.
        generalTableModel.setRowSelected(false);

        message = "_rowIndex="+_rowIndex;
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+message));

        // Every action scrolls back to Section1. Focus is cleared so that only create and edit set
        // a new one.
        setPageSessionAttribute(PAGE_ANCHOR, SHEET_CHILD_SECTION+GENERAL);
        removePageSessionAttribute(PAGE_FOCUS);

        if (name.startsWith(TABLE_CHILD_BUTTON) ||
            name.startsWith(TABLE_CHILD_ACTION)) {
            if (name.equals(TABLE_CHILD_BUTTON+GENERAL+CREATE)) {
                // Create pre-fills the name field with the none.builder. prefix and an empty
                // value, then focuses the name field.
                propertySheetModel.setValue(
                    SHEET_CHILD_TEXT+GENERAL+SAVE, "none.builder.");
                propertySheetModel.setValue(
                    SHEET_CHILD_TEXT+GENERAL+BACK,null);
                propertySheetModel.setVisible(SHEET_CHILD_SUBSEC+GENERAL,true);
                setPageSessionAttribute(PAGE_FOCUS, 
                    SHEET_CHILD_TEXT+GENERAL+SAVE);

            }
            else if (name.equals(TABLE_CHILD_BUTTON+GENERAL+EDIT) ||
                    name.equals(TABLE_CHILD_ACTION+GENERAL+EMBEDDED_EDIT)){
                // Maps the row index to a name through the hidden IDs list, then reads its current
                // value from the database. Focus goes to the value field.
                _param = getSelectedID (_rowIndex, SHEET_CHILD_IDS+GENERAL);

                _value = DatabaseManager.getConfigurationValue(_param);
                message = "Edit <"+_param+">/<"+_value+">";
                LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+message));

                propertySheetModel.setValue(
                    SHEET_CHILD_TEXT+GENERAL+SAVE, _param);
                propertySheetModel.setValue(
                    SHEET_CHILD_TEXT+GENERAL+BACK, _value);
                propertySheetModel.setVisible(SHEET_CHILD_SUBSEC+GENERAL,true);
                setPageSessionAttribute( PAGE_FOCUS, 
                    SHEET_CHILD_TEXT+GENERAL+BACK);

            }
            else if (name.equals(TABLE_CHILD_BUTTON+GENERAL+DELETE) || 
                     name.equals(TABLE_CHILD_ACTION+GENERAL+EMBEDDED_DELETE)){
                _param = getSelectedID (_rowIndex, SHEET_CHILD_IDS+GENERAL);

                message = "Delete <"+_param+">";
                LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+message));
                // Delete writes a null value for the selected parameter.
                DatabaseManager.setConfigurationValue(_param, null);
            }
        }
        else if (name.startsWith(SHEET_CHILD_BUTTON)) {
            if (name.equals(SHEET_CHILD_BUTTON+GENERAL+SAVE)) {
                // Writes whatever name and value the two sheet fields hold, as filled by create or
                // edit.
                _param = (String)propertySheetModel.getValue(
                    SHEET_CHILD_TEXT+GENERAL+SAVE);
                _value = (String)propertySheetModel.getValue(
                    SHEET_CHILD_TEXT+GENERAL+BACK);

                message = "Save <"+_param+">/<"+_value+">";
                LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+message));
                DatabaseManager.setConfigurationValue(_param, _value);
            }
            else if (name.equals(SHEET_CHILD_BUTTON+GENERAL+BACK)) {
                // Back only hides the subsection; nothing is written.
                propertySheetModel.setVisible(SHEET_CHILD_SUBSEC+GENERAL,false);
            }
        }
        message = "Leave ("+name+")";
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, (LOG_PREFIX+message));
        // Re-renders this page, so beginDisplay reloads the table with any change made above.
        forwardTo(getRequestContext());        
    }

    private void displayAlert(
        String type, 
        String detail, 
        String shortDescription) {
        // Uses the registered Alert child, which createChild builds as an inline alert.
        final CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, ("Customizing.displayAlert : Enter"));
        alert.setValue(type);
        alert.setDetail(detail);
        alert.setSummary(shortDescription);
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, ("Customizing.displayAlert : Leave"));
    }

    /**
     * Retrieve the selected ID string from the collection
     */
    private String getSelectedID (int index, String idString) {
        // The index must be below the number of names saved in the IDs field by loadModels. For
        // example, "a b" with index 0 returns a.
        String[] _ids =
            getDisplayFieldStringValue(idString).split(" ");
        return _ids[index];
    }
}
