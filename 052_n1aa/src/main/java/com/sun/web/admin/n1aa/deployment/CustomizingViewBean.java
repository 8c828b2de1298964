/*
 * Builds an admin page that lists two groups of configuration entries, RFC server parameters and
 * timeouts, each in its own action table inside one property sheet that also holds a hidden edit
 * subsection per table. The constructor takes the models from the request's model manager and
 * registers the children, and each display reloads both tables from the database through
 * loadModels(ALL). Button and link requests reach the handle...Request methods, which pass the
 * name of the child that fired to forwardToTable1 or forwardToTable2. Those methods map the chosen
 * row to a parameter name through a space-separated id list kept in a hidden field, create, edit,
 * delete or save that entry, and then redisplay the page. Scroll position and focus are carried
 * from one request to the next as page session attributes. Entries whose names end in ".password"
 * are masked in the table and in logs, and encoded before they are saved.
 */
package com.sun.web.admin.n1aa.deployment;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.common.SimpleCrypt;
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
 * Class representing the Customizing page.
 *
 * @see  com.sun.web.admin.n1aa.common.AppViewBeanBase
 */
public class CustomizingViewBean
    extends AppViewBeanBase
{
    /*****************************************************************************
     * Private Data
     ****************************************************************************/

    // Action numbers
    private static final char ALL     = '0';  // All actions
    /**
     * Table codes are chars, so appending one to a String adds its digit: SHEET_CHILD_TABLE + RFC
     * gives "ActionTable1", and RFC - '0' gives the int 1 used in the model names.
     */
    private static final char RFC     = '1';  // SAP RFC actions
    /**
     * TIMEOUT selects the second table, section, subsection and id field, which are all named with
     * the digit 2.
     */
    private static final char TIMEOUT = '2';  // Timeout actions
    
    // Sub Page codes codes
    private static final char CREATE = '1';  // Create
    /**
     * Sub page codes form the last digit of action button names. For example, TABLE_CHILD_BUTTON +
     * RFC + EDIT is "ActionButton12", which is handled by handleActionButton12Request.
     */
    private static final char EDIT   = '2';  // Edit
    private static final char DELETE = '3';  // Delete
    
    // Sub Page action codes
    private static final char SAVE = '1';  // Save
    /**
     * SAVE and BACK form the last digit of sheet button names, so SHEET_CHILD_BUTTON + TIMEOUT +
     * BACK is "SheetButton22". SAVE and CREATE are both '1'.
     */
    private static final char BACK = '2';  // Back

    // Composite codes used to build embedded action names
    private static final String EMBEDDED_EDIT   = "" + RFC + CREATE;
    /**
     * Both composites are two-digit suffixes placed after a table code. EMBEDDED_EDIT is "11" and
     * EMBEDDED_DELETE is "31", so the RFC links are "EmbeddedAction111" and "EmbeddedAction131",
     * the same action names that loadModels fills in for each row.
     */
    private static final String EMBEDDED_DELETE = "" + DELETE + RFC;
    
    
    /*****************************************************************************
     * Public Data
     ****************************************************************************/

    public static final String PAGE_NAME = "Customizing";
    /**
     * Evaluates to "/jsp/deployment/Customizing.jsp".
     */
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/deployment/" + PAGE_NAME + ".jsp";
    
    // Page child names
    public static final String CHILD_ALERT         = "Alert";
    /**
     * Anchor and Focus are static text children whose values are read from the page session
     * attributes PAGE_ANCHOR and PAGE_FOCUS, which the forward methods set.
     */
    public static final String CHILD_ANCHOR        = "Anchor";
    public static final String CHILD_BREADCRUMB    = "BreadCrumb";
    public static final String CHILD_FOCUS         = "Focus";
    public static final String CHILD_PAGETITLE     = "PageTitle";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_STATICTEXT    = "StaticText";
    /**
     * Used as a suffix. createChild strips it and a prefix from a "...NameText" child name to find
     * the child whose qualified name that field shows.
     */
    public static final String TEXT_NAME           = "NameText";
    /**
     * Used as a prefix: "Selection" + table code + "NameText" names a field that shows a table's
     * radio button name.
     */
    public static final String TEXT_SELECTION      = "Selection";
    
    // Property sheet action and text field names
    public static final String SHEET_CHILD_BUTTON  = "SheetButton";
    /**
     * "Ids1" and "Ids2" hold the parameter names of each table, in row order, separated by single
     * spaces.
     */
    public static final String SHEET_CHILD_IDS     = "Ids";
    public static final String SHEET_CHILD_SECTION = "Section";
    /**
     * "SubSection1" and "SubSection2" are the edit forms. They start hidden and are shown by
     * create or edit.
     */
    public static final String SHEET_CHILD_SUBSEC  = "SubSection";
    /**
     * "ActionTable1" and "ActionTable2" are the sheet children that render rfcTableModel and
     * timeoutTableModel.
     */
    public static final String SHEET_CHILD_TABLE   = "ActionTable";
    public static final String SHEET_CHILD_TEXT    = "SheetText";
    
    // Action table action and text field names
    public static final String TABLE_CHILD_ACTION = "EmbeddedAction";
    /**
     * Action buttons are named "ActionButton" + table code + sub page code.
     */
    public static final String TABLE_CHILD_BUTTON = "ActionButton";
    public static final String TABLE_CHILD_COLUMN = "Column";
    public static final String TABLE_CHILD_TEXT   = "Text";
    
    // jspPageAnchors
    public static final String PAGE_ANCHOR = "anchor";
    /**
     * Keys of the page session attributes that hold the anchor to scroll to and the field to
     * focus.
     */
    public static final String PAGE_FOCUS = "focus";


    /*****************************************************************************
     * UI widgets
     ****************************************************************************/

    // Iternationlization
    private CCI18N i18n = null;
    
    // Message
    private String message = null;
    
    // Models
    private CCBreadCrumbsModel breadCrumbsModel   = null;
    /**
     * All models are fetched once in initModels and then shared by createChild, loadModels and
     * both forward methods. The two table models are also attached to the property sheet model.
     */
    private CCPageTitleModel   pageTitleModel     = null;
    private CCPropertySheetModel propertySheetModel = null;
    private CCActionTableModel rfcTableModel      = null;
    private CCActionTableModel timeoutTableModel  = null;

    
    /*****************************************************************************
     * Default Constructor
     ****************************************************************************/

    public CustomizingViewBean() {
        // The order of these steps matters: registerChildren calls methods on pageTitleModel and
        // propertySheetModel, so initModels must have set those fields first.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        initModels();
        registerChildren();
    }

    /**
     * Creates and configures the page models.
     */
    protected void initModels() {
        // Only the RequestContext of the current request is used, so the page must be built during
        // a request.
        final String LOG_PREFIX = PAGE_NAME + ".initModels : ";
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Enter");
        
        // Get the current request context
        RequestContext requestContext = RequestManager.getRequestContext();
        
        // Set resource bundle
        i18n = new CCI18N(requestContext.getRequest(),
                          requestContext.getResponse(),
                          "com.sun.web.admin.n1aa.resources.Resources",
                          "com.sun.web.admin", null);
        
        // Setup breadcrumb model
        breadCrumbsModel =
            (CCBreadCrumbsModel) requestContext.getModelManager().getModel(
                CCBreadCrumbsModel.class,
                PAGE_NAME + CHILD_BREADCRUMB);
        
        // Setup pagetitle model
        pageTitleModel =
            (CCPageTitleModel) requestContext.getModelManager().getModel(
                CCPageTitleModel.class,
                PAGE_NAME + CHILD_PAGETITLE);
        
        // Setup action table model
        rfcTableModel =
            (CCActionTableModel) requestContext.getModelManager().getModel(
                CCActionTableModel.class,
                PAGE_NAME + SHEET_CHILD_TABLE + (RFC - '0'));
        // The table document is loaded before its column headers "Column11" to "Column13" are
        // given localized text.
        rfcTableModel.setDocument(
                requestContext.getServletContext(),
                "jsp/deployment/CustomizingRFCTable.xml");
        rfcTableModel.setActionValue(
                TABLE_CHILD_COLUMN + RFC + "1",
                i18n.getMessage("name.parameter"));
        rfcTableModel.setActionValue(
                TABLE_CHILD_COLUMN + RFC + "2",
                i18n.getMessage("name.value"));
        rfcTableModel.setActionValue(
                TABLE_CHILD_COLUMN + RFC + "3",
                i18n.getMessage("name.action"));
        // Passes the key "productName" to the table model as its product name alt.
        rfcTableModel.setProductNameAlt("productName");

        // Setup action table model
        timeoutTableModel =
            (CCActionTableModel) requestContext.getModelManager().getModel(
                CCActionTableModel.class,
                PAGE_NAME + SHEET_CHILD_TABLE + (TIMEOUT - '0'));
        // The timeout table is set up the same way as the RFC table, with its own document and
        // headers "Column21" to "Column23".
        timeoutTableModel.setDocument(
                requestContext.getServletContext(),
                "jsp/deployment/CustomizingTimeoutTable.xml");
        timeoutTableModel.setActionValue(
                TABLE_CHILD_COLUMN + TIMEOUT + "1",
                i18n.getMessage("name.parameter"));
        timeoutTableModel.setActionValue(
                TABLE_CHILD_COLUMN + TIMEOUT + "2",
                i18n.getMessage("name.value"));
        timeoutTableModel.setActionValue(
                TABLE_CHILD_COLUMN + TIMEOUT + "3",
                i18n.getMessage("name.action"));
        timeoutTableModel.setProductNameAlt("productName");

        // Setup property sheet model
        propertySheetModel =
            (CCPropertySheetModel) requestContext.getModelManager().getModel(
                CCPropertySheetModel.class,
                PAGE_NAME + CHILD_PROPERTYSHEET);
        // The sheet document must load before models and visibility are set on its children.
        propertySheetModel.setDocument(
            requestContext.getServletContext(),
            "jsp/deployment/CustomizingPropertySheet.xml");
        // Attaches each table model under the name "ActionTable1" or "ActionTable2", so the
        // sheet's table children render from these models.
        propertySheetModel.setModel(SHEET_CHILD_TABLE + RFC, rfcTableModel);
        propertySheetModel.setModel(SHEET_CHILD_TABLE + TIMEOUT, timeoutTableModel);
        // Both edit subsections start hidden. Only a create or edit action in the forward methods
        // shows them.
        propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + RFC, false);
        propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + TIMEOUT, false);

        LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Leave");
    }
    
    /**
     * Load from persistence model, each model specified by the
     * character code.
     *
     * @param  <code>char</code> model code (ALL, RFC, or TIMEOUT)
     * @throws com.meltatra.jato.model.ModelControlException
     */
    public void loadModels(char tableNumber)
        throws ModelControlException
    {
        // Debug entry and exit log lines bracket each load.
        final String LOG_PREFIX = PAGE_NAME + ".loadModels : ";
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Enter");
        
        // ALL and RFC share the RFC branch. For ALL, the test before the TIMEOUT label does not
        // break, so control falls through and one call loads both tables.
        switch (tableNumber)
        {
        // Load all cases
        case ALL:
        case RFC:
            // Clear SAP RFC action table and initialize counter
            rfcTableModel.clear();
            // _count and _ids are declared here and reused by the TIMEOUT branch, which resets
            // them.
            int _count = 0;
            String _ids = "";
            
            // Get all configuration table entries for SAP RFC servers
            try
            {
                // message is an instance field that serves as scratch text for log lines across
                // all methods.
                message = "Start reading RFC entries from database";
                LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
                
                // Get result set from database
                ResultSet resultSet =
                    DatabaseManager.getConfigurationValues("%.deployment.saprfc.%");
                
                // Populate the table
                if (resultSet != null)
                {
                    // In each result row, column 1 is the parameter name and column 2 is its
                    // value.
                    while (resultSet.next())
                    {
                        String _param = resultSet.getString(1);
                        
                        // Populate the parameter name field
                        rfcTableModel.appendRow();
                        // "Text111" is the name link. Its action "EmbeddedAction111" stores the
                        // zero-based row index, so the third row stores 2, which forwardToTable1
                        // reads back to find the entry.
                        rfcTableModel.setValue(TABLE_CHILD_TEXT+ "111", _param);
                        rfcTableModel.setValue(
                                TABLE_CHILD_ACTION + "111",
                                new Integer(rfcTableModel.getNumRows() - 1));
                        
                        // Populate the parameter value field hiding secrets
                        if (_param.endsWith(".password"))
                        {
                            // For names ending in ".password", the localized secret text replaces
                            // the value, so the stored value is not placed in the table.
                            rfcTableModel.setValue(TABLE_CHILD_TEXT + "12", 
                                i18n.getMessage("name.secret"));
                            
                        }
                        else
                        {
                            rfcTableModel.setValue(TABLE_CHILD_TEXT + "12", resultSet.getString(2));
                        }
                        
                        // Populate the delete link field
                        rfcTableModel.setValue(
                                TABLE_CHILD_TEXT + "131",
                                i18n.getMessage("name.delete"));
                        // The delete link stores the same row index as the name link.
                        rfcTableModel.setValue(
                                TABLE_CHILD_ACTION + "131",
                                new Integer(rfcTableModel.getNumRows() - 1));
                        
                        // Increment the count and update the id string
                        _count += 1;
                        // Builds "p1 p2 " from the names read. It is trimmed to "p1 p2" before
                        // storing, so getSelectedID can split on single spaces and row 1 maps to
                        // p2.
                        _ids = _ids + _param + " ";
                    }
                    resultSet.close();
                }
                
                // Update the hidden field for id strings
                setDisplayFieldValue(SHEET_CHILD_IDS + RFC, _ids.trim());
            }
            catch (Exception _e)
            {
                // Any exception, including a database error partway through the loop, is logged
                // and shown as an inline alert. Rows appended before the failure remain in the
                // table, and the id field is not updated.
                LogManager.appendSystemLog(
                    LogManager.LOG_ERROR,
                    LOG_PREFIX + _e.toString());
                
                displayAlert(
                    "error",
                   null,
                   i18n.getMessage("name.error.dbaccess"));
            }
            
            // After an error, this count covers only the rows read before the failure.
            message = "Number of RFC records read from database = " + _count;
            LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
            
            // If not loading all, break inner case else fall through for TIMEOUT
            if (tableNumber != ALL)
            {
                // Only a request for RFC alone stops here.
                break;
            }
            
        // Reached directly for TIMEOUT, or by fall-through from ALL.
        case TIMEOUT:
            // Clear timeout table and initialize counter
            timeoutTableModel.clear();
            // The reset drops the RFC totals so that the timeout log and id list cover only
            // timeout rows.
            _count = 0;
            _ids = "";
            
            // Get all configuration table entries for timeouts
            try
            {
                // The query below selects names like "none.deployment.%timeout.%", so the first
                // segment is fixed, unlike the RFC pattern.
                message = "Start reading Timeouts from database";
                LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
                
                // Get result set from database
                ResultSet resultSet =
                    DatabaseManager.getConfigurationValues("none.deployment.%timeout.%");
                
                // Populate the table
                if (resultSet != null)
                {
                    // Column 1 is the name and column 2 the value, as in the RFC branch.
                    while (resultSet.next())
                    {
                        // Populate the parameter field
                        timeoutTableModel.appendRow();
                        // Unlike the RFC branch, the cell names here include the table code:
                        // "Text211", "Text22" and "Text231", with actions "EmbeddedAction211" and
                        // "EmbeddedAction231".
                        timeoutTableModel.setValue(
                                TABLE_CHILD_TEXT + TIMEOUT + "11",
                                resultSet.getString(1));
                        timeoutTableModel.setValue(
                                TABLE_CHILD_ACTION + TIMEOUT + "11",
                                new Integer(timeoutTableModel.getNumRows() - 1));
                        
                        // Populate the value field
                        timeoutTableModel.setValue(
                                TABLE_CHILD_TEXT + TIMEOUT + "2",
                                resultSet.getString(2));
                        
                        // Populate the delete link field
                        timeoutTableModel.setValue(
                                TABLE_CHILD_TEXT + TIMEOUT + "31",
                                i18n.getMessage("name.delete"));
                        timeoutTableModel.setValue(
                                TABLE_CHILD_ACTION + TIMEOUT + "31",
                                new Integer(timeoutTableModel.getNumRows() - 1));
                        
                        // Increment the count and update the id string
                        _count += 1;
                        // Timeout values are shown as read. Only the RFC branch masks password
                        // values.
                        _ids = _ids + resultSet.getString(1) + " ";
                    }
                    // The result set is closed once all rows have been read.
                    resultSet.close();
                }
                
                // Update the hidden field for id strings
                setDisplayFieldValue(SHEET_CHILD_IDS + TIMEOUT, _ids.trim());
            }
            catch (Exception _e)
            {
                // A failure is handled as in the RFC branch: it is logged, an alert is shown, and
                // "Ids2" is left unchanged.
                LogManager.appendSystemLog(
                    LogManager.LOG_ERROR,
                    LOG_PREFIX + _e.toString());
                
                displayAlert(
                    "error",
                   null,
                   i18n.getMessage("name.error.dbaccess"));
            }

            message = "Number of timeout records read from database = " + _count;
            LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
        }
        // This exit log line is written for every table code, including codes that match no case.
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Leave");
    }
    
    /**
     * Registers the children of the page title and property sheet models.
     */
    protected void registerChildren() {
        // Registers the children that the page title and property sheet models define on this
        // page, so createChild can be asked for them later.
        pageTitleModel.registerChildren(this);
        propertySheetModel.registerChildren(this);        
    }

    /**
     * Creates the child view with the given name.
     */
    protected View createChild(String name) {
        // The tests run in order, so a name that fits several of them takes the first match. Any
        // child name beginning with "Alert" becomes an inline alert.
        if (name.startsWith(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        } else if (name.equals(CHILD_ANCHOR)) {
            // Anchor and Focus take their text from the page session attributes that the forward
            // methods set.
            return new CCStaticTextField(this, 
                    name, getPageSessionAttribute(PAGE_ANCHOR));
        } else if (name.equals(CHILD_FOCUS)) {
            return new CCStaticTextField(this,
                    name, getPageSessionAttribute(PAGE_FOCUS));
        } else if (name.equals(CHILD_BREADCRUMB)) {
            // The breadcrumb child is built from breadCrumbsModel.
            return new CCBreadCrumbs(this,
                    breadCrumbsModel, name);
        } else if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this,
                    pageTitleModel, name);
        } else if (pageTitleModel.isChildSupported(name)) {
            // Any other child that the page title model supports is created by that model.
            return pageTitleModel.createChild(this, name);
        } else if (name.equals(CHILD_STATICTEXT)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            return new CCPropertySheet(this, propertySheetModel, name);
        } else if (propertySheetModel.isChildSupported(name)) {
            // Any child defined by the sheet model is created by the sheet model itself.
            return propertySheetModel.createChild(this, name);
        } else if (name.startsWith(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        } else if (name.startsWith(SHEET_CHILD_TEXT) && name.endsWith(TEXT_NAME)) {
            // For example, "SheetText1NameText" loses "SheetText" and "NameText", leaving "1", so
            // the field text is the qualified name of the child "SheetText1".
            return new CCStaticTextField(this, name, getChild(SHEET_CHILD_TEXT + name.substring(SHEET_CHILD_TEXT.length(), name.length() - TEXT_NAME.length())).getQualifiedName());
        } else if (name.startsWith(TEXT_SELECTION) && name.endsWith(TEXT_NAME)) {
            // For example, "Selection2NameText" yields "2", so the text is the qualified name of
            // the "SelectionRadiobutton" child inside the table "ActionTable2".
            return new CCStaticTextField(this, name, ((CCActionTable) getChild(SHEET_CHILD_TABLE + name.substring(TEXT_SELECTION.length(), name.length() - TEXT_NAME.length()))).getChild(TEXT_SELECTION + "Radiobutton").getQualifiedName());
        } else if (name.startsWith(TABLE_CHILD_BUTTON) && name.endsWith(TEXT_NAME)) {
            // For example, "ActionButton13NameText" resolves to the qualified name of the child
            // "ActionButton13".
            return new CCStaticTextField(this, name, getChild(TABLE_CHILD_BUTTON + name.substring(TABLE_CHILD_BUTTON.length(), name.length() - TEXT_NAME.length())).getQualifiedName());
        } else {
            // A name that matches no test raises IllegalArgumentException, with the name in the
            // message.
            throw new IllegalArgumentException("during createChild [" + name + "]");
        }
    }


    /*****************************************************************************
     * beginDisplay
     ****************************************************************************/

    /** Do stuff before display event. **/
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        // The base class runs first. Both tables are then rebuilt from the database on every
        // display, so the result of a save or delete shows once the page is redisplayed.
        super.beginDisplay(event);
        loadModels(ALL);
    }

    
    /*****************************************************************************
     * handleActionButtonxxRequest
     * handleSheetButtonxxRequest
     * handleEmbedded actionxxRequest
     ****************************************************************************/
    /**
     * Handlers for create button event.
     */
    public void  handleActionButton11Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // A press of the child "ActionButton11" reaches this handler through its name. Each
        // handler only builds the name of the child that fired and passes it on.
        forwardToTable1(TABLE_CHILD_BUTTON + RFC + CREATE, event);
    }

    /**
     * "SheetButton11" is also the SAVE name, because SAVE and CREATE are both '1', so
     * forwardToTable1 treats it as a save.
     */
    public void handleSheetButton11Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        forwardToTable1(SHEET_CHILD_BUTTON + RFC + CREATE, event);
    }

    /**
     * "SheetButton12" matches the BACK branch, which hides the RFC edit subsection.
     */
    public void handleSheetButton12Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        forwardToTable1(SHEET_CHILD_BUTTON + RFC + BACK, event);
    }

    /**
     * "ActionButton12" edits the row chosen with the table's radio button.
     */
    public void handleActionButton12Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        forwardToTable1(TABLE_CHILD_BUTTON + RFC + EDIT, event);
    }

    /**
     * "ActionButton13" deletes the row chosen with the radio button.
     */
    public void handleActionButton13Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        forwardToTable1(TABLE_CHILD_BUTTON + RFC + DELETE, event);
    }

    /**
     * "EmbeddedAction111" is the name link of a row. Its value is the row index that loadModels
     * stored.
     */
    public void handleEmbeddedAction111Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        forwardToTable1(TABLE_CHILD_ACTION + RFC + EMBEDDED_EDIT, event);
    }

    /**
     * "EmbeddedAction131" is the row's delete link, with the same row index value.
     */
    public void handleEmbeddedAction131Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        forwardToTable1(TABLE_CHILD_ACTION + RFC + EMBEDDED_DELETE, event);
    }


    /**
     * Handlers for create button event.
     */
    public void  handleActionButton21Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // The timeout handlers mirror the RFC ones with table code 2. This one passes
        // "ActionButton21", a create.
        forwardToTable2(TABLE_CHILD_BUTTON + TIMEOUT + CREATE, event);
    }

    public void handleSheetButton21Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // "SheetButton21" equals the timeout SAVE name.
        forwardToTable2(SHEET_CHILD_BUTTON + TIMEOUT + CREATE, event);
    }

    public void handleSheetButton22Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // "SheetButton22" hides the timeout edit subsection.
        forwardToTable2(SHEET_CHILD_BUTTON + TIMEOUT + BACK, event);
    }

    public void handleActionButton22Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // "ActionButton22" edits the row chosen with the timeout radio button.
        forwardToTable2(TABLE_CHILD_BUTTON + TIMEOUT + EDIT, event);
    }

    public void handleActionButton23Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // "ActionButton23" deletes the row chosen with the timeout radio button.
        forwardToTable2(TABLE_CHILD_BUTTON + TIMEOUT + DELETE, event);
    }

    public void handleEmbeddedAction211Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // "EmbeddedAction211" matches the name link action that loadModels sets in timeout rows.
        forwardToTable2(TABLE_CHILD_ACTION + TIMEOUT + EMBEDDED_EDIT, event);
    }

    public void handleEmbeddedAction231Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // "EmbeddedAction231" matches the delete link action in timeout rows.
        forwardToTable2(TABLE_CHILD_ACTION + TIMEOUT + EMBEDDED_DELETE, event);
    }


    /*****************************************************************************
     * forwardToTable1
     ****************************************************************************/
    /**
     * The common button action for UI.
     *
     * @param  <code>String</code> which button is pressed
     * @param  <code>RequestInvocationEvent</code> event for this request
     */
    protected void forwardToTable1(String name, RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // Handles every RFC table and sheet action. It branches on the exact child name and always
        // ends by redisplaying the page.
        final String LOG_PREFIX = PAGE_NAME + ".forwardToTable1 : ";
        
        // Initialize support variables
        int _rowIndex = 0;
        String _param = "";
        String _value = "";
        // _debugvalue holds the value as it is logged, masked for password names.
        String _debugvalue = null;
        // _crypt is created only when a password value is saved.
        SimpleCrypt _crypt = null;

        // Create trace log message
        message = "Enter (" + name + ")";
        LogManager.appendSystemLog(
            LogManager.LOG_DEBUG,
            LOG_PREFIX + message);

        // Get the appropriate row index
        if (name.startsWith(TABLE_CHILD_ACTION))
        {
            // An embedded link carries its row index as the value of the action child. Buttons
            // instead use the radio selection in "ActionTable1".
            _rowIndex = getDisplayFieldIntValue(name);
        }
        else
        {
            _rowIndex =
                ((CCActionTable)getChild(SHEET_CHILD_TABLE + RFC))
                    .getDisplayFieldIntValue(TEXT_SELECTION + "Radiobutton");
        }
        
        // Reset the table model state
        rfcTableModel.setRowIndex(0);
        // After the index has been read, the table model goes back to row 0 and its selection is
        // cleared before the page is redisplayed.
        rfcTableModel.setRowSelected(false);
        
        // Create trace log message
        message = "_rowIndex=" + _rowIndex;
        LogManager.appendSystemLog(
            LogManager.LOG_DEBUG,
            LOG_PREFIX + message);

        // Scroll to section 1 and remove focus
        setPageSessionAttribute(
                PAGE_ANCHOR,
                SHEET_CHILD_SECTION + RFC);
        // Focus is cleared here and set again only by create or edit, so other actions leave no
        // field focused.
        removePageSessionAttribute(PAGE_FOCUS);

        // Handle action table button actions
        if (name.startsWith(TABLE_CHILD_BUTTON) ||
            name.startsWith(TABLE_CHILD_ACTION))
        {
            // Create fills the name field with "none.deployment.saprfc.", a prefix that the load
            // pattern "%.deployment.saprfc.%" matches once a suffix is added, and it empties the
            // value field.
            if (name.equals(TABLE_CHILD_BUTTON + RFC + CREATE))
            {
                // Set the subsection title and text fields
                propertySheetModel.setValue(
                        SHEET_CHILD_TEXT + RFC + "1",
                        "none.deployment.saprfc.");
                propertySheetModel.setValue(
                        SHEET_CHILD_TEXT + RFC + "2",
                        null);
                
                // Make subsection 1 visible and set focus
                propertySheetModel.setVisible(
                        SHEET_CHILD_SUBSEC + RFC,
                        true);
                // Create puts focus on the name field "SheetText11", so the user can finish the
                // name.
                setPageSessionAttribute(
                        PAGE_FOCUS,
                        SHEET_CHILD_TEXT + RFC + "1");
            }
            else if (name.equals(TABLE_CHILD_BUTTON + RFC + EDIT) ||
                     name.equals(TABLE_CHILD_ACTION + RFC + EMBEDDED_EDIT))
            {
                // Get the entity and its value
                _param = getSelectedID(_rowIndex, SHEET_CHILD_IDS + RFC);
                // The row is mapped to a name through the "Ids1" list submitted with the page, and
                // then the current value is fetched from the database.
                _value = DatabaseManager.getConfigurationValue(_param);
                
                // Create trace log message hiding secrets
                message = "Edit <" + _param + ">/<"
                        + ((_param.endsWith(".password"))
                                ? i18n.getMessage("name.secret") : _value)
                        + ">";
                LogManager.appendSystemLog(
                    LogManager.LOG_DEBUG,
                    LOG_PREFIX + message);
                
                // Set the subsection title and text fields hiding secrets
                propertySheetModel.setValue(SHEET_CHILD_TEXT + RFC + "1", _param);
                // For password names the value field of the form is left empty instead of showing
                // the stored value.
                _value = (_param.endsWith(".password"))
                        ? "" : _value;
                propertySheetModel.setValue(SHEET_CHILD_TEXT + RFC + "2", _value);
                
                // Make subsection 1 visible and set focus
                propertySheetModel.setVisible(
                        SHEET_CHILD_SUBSEC + RFC,
                        true);
                // Edit puts focus on the value field "SheetText12".
                setPageSessionAttribute(
                        PAGE_FOCUS,
                        SHEET_CHILD_TEXT + RFC + "2");
            }
            else if (name.equals(TABLE_CHILD_BUTTON + RFC + DELETE) ||
                     name.equals(TABLE_CHILD_ACTION + RFC + EMBEDDED_DELETE))
            {
                // Get the entity and its value
                _param = getSelectedID(_rowIndex, SHEET_CHILD_IDS + RFC);
                
                // Create trace log message
                message = "Delete <" + _param + ">";
                // Deletion writes a null value for the name that the selected row resolves to.
                LogManager.appendSystemLog(
                    LogManager.LOG_DEBUG,
                    LOG_PREFIX + message);
                
                // Delete the selected entity
                DatabaseManager.setConfigurationValue(_param, null);
            }
        }
        // Handle property sheet button actions
        else if (name.startsWith(SHEET_CHILD_BUTTON))
        {
            // SAVE shares its digit with CREATE, so "SheetButton11" arrives here.
            if (name.equals(SHEET_CHILD_BUTTON + RFC + SAVE))
            {
                // Retrieve the entity and its value
                _param = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + RFC + "1");
                // Both fields are read back from the sheet model as Strings. Only a name ending in
                // ".password" causes the value to be encoded.
                _value = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + RFC + "2");
                _debugvalue = (_param.endsWith(".password"))
                        ? i18n.getMessage("name.secret")
                        : _value;
                
                // Create trace log message
                message = "Save <" + _param + ">/<" + _debugvalue + ">";
                LogManager.appendSystemLog(
                    LogManager.LOG_DEBUG,
                    LOG_PREFIX + message);

                // Encrypt it if necessary
                if (_param.endsWith(".password"))
                {
                    _crypt = new SimpleCrypt();
                    // The output of SimpleCrypt.encode replaces the typed value before it is
                    // stored.
                    _value = _crypt.encode(_value);
                }
                
                // Save the entity and value
                DatabaseManager.setConfigurationValue(_param, _value);
            }
            else if (name.equals(SHEET_CHILD_BUTTON + RFC + BACK))
            {
                // Hide subsection 1
                propertySheetModel.setVisible(
                        SHEET_CHILD_SUBSEC + RFC,
                        false);
            }
        }
        
        // Create trace log message
        message = "Leave (" + name + ")";
        // The forward that follows redisplays the page through beginDisplay, which reloads both
        // tables.
        LogManager.appendSystemLog(
            LogManager.LOG_DEBUG,
            LOG_PREFIX + message);
        
        // Redisplay the whole page
        forwardTo(getRequestContext());
    }


    /*****************************************************************************
     * forwardToTable2
     ****************************************************************************/
    /**
     * The common button action for UI.
     *
     * @param  <code>String</code> which button is pressed
     * @param  <code>RequestInvocationEvent</code> event for this request
     */
    protected void forwardToTable2(String name, RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // Works like forwardToTable1 for the timeout table, using code 2 and applying no masking
        // or encoding.
        final String LOG_PREFIX = PAGE_NAME + ".forwardToTable2 : ";
        
        // Initialize support variables
        int _rowIndex = 0;
        String _param = "";
        String _value = "";

        // Create trace log message
        message = "Enter (" + name + ")";
        LogManager.appendSystemLog(
            LogManager.LOG_DEBUG,
            LOG_PREFIX + message);

        // Get the appropriate row index
        if (name.startsWith(TABLE_CHILD_ACTION))
        {
            // Embedded links give the row index directly. Buttons read the radio selection in
            // "ActionTable2".
            _rowIndex = getDisplayFieldIntValue(name);
        }
        else
        {
            _rowIndex =
                ((CCActionTable)getChild(SHEET_CHILD_TABLE + TIMEOUT))
                    .getDisplayFieldIntValue(TEXT_SELECTION + "Radiobutton");
        }
        
        // Reset the table model state
        timeoutTableModel.setRowIndex(0);
        // The timeout table model is returned to row 0 and its selection cleared, as for the RFC
        // table.
        timeoutTableModel.setRowSelected(false);
        
        // Create trace log message
        message = "_rowIndex=" + _rowIndex;
        LogManager.appendSystemLog(
            LogManager.LOG_DEBUG,
            LOG_PREFIX + message);

        // Scroll to section 2 and remove focus
        setPageSessionAttribute(
                PAGE_ANCHOR,
                SHEET_CHILD_SECTION + TIMEOUT);
        // Scrolls to "Section2" and clears focus, which create and edit then set again.
        removePageSessionAttribute(PAGE_FOCUS);

        // Handle action table button actions
        if (name.startsWith(TABLE_CHILD_BUTTON) || 
            name.startsWith(TABLE_CHILD_ACTION))
        {
            // Create fills the name field with "none.deployment.generaltimeout.", which the load
            // pattern "none.deployment.%timeout.%" matches once a suffix is added.
            if (name.equals(TABLE_CHILD_BUTTON + TIMEOUT + CREATE))
            {
                // Set the subsection title and text fields
                propertySheetModel.setValue(
                        SHEET_CHILD_TEXT + TIMEOUT + "1",
                        "none.deployment.generaltimeout.");
                propertySheetModel.setValue(
                        SHEET_CHILD_TEXT + TIMEOUT + "2",
                        null);
                
                // Make subsection 2 visible and set focus
                propertySheetModel.setVisible(
                        SHEET_CHILD_SUBSEC + TIMEOUT,
                        true);
                // Create puts focus on the name field "SheetText21".
                setPageSessionAttribute(
                        PAGE_FOCUS,
                        SHEET_CHILD_TEXT + TIMEOUT + "1");
            }
            else if (name.equals(TABLE_CHILD_BUTTON + TIMEOUT + EDIT) ||
                     name.equals(TABLE_CHILD_ACTION + TIMEOUT + EMBEDDED_EDIT))
            {
                // Get the entity and its value
                _param = getSelectedID(_rowIndex, SHEET_CHILD_IDS + TIMEOUT);
                // The name comes from the "Ids2" list at the selected row index.
                _value = DatabaseManager.getConfigurationValue(_param);
                
                // Create trace log message
                message = "Edit <" + _param + ">/<" + _value + ">";
                LogManager.appendSystemLog(
                    LogManager.LOG_DEBUG,
                    LOG_PREFIX + message);

                // Set the subsection title and text fields
                propertySheetModel.setValue(SHEET_CHILD_TEXT + TIMEOUT + "1", _param);
                // Timeout values are shown in full, with no masking.
                propertySheetModel.setValue(SHEET_CHILD_TEXT + TIMEOUT + "2", _value);

                // Make subsection 2 visible and set focus
                propertySheetModel.setVisible(
                        SHEET_CHILD_SUBSEC + TIMEOUT,
                        true);
                // Edit puts focus on the value field "SheetText22".
                setPageSessionAttribute(
                        PAGE_FOCUS,
                        SHEET_CHILD_TEXT + TIMEOUT + "2");
            }
            else if (name.equals(TABLE_CHILD_BUTTON + TIMEOUT + DELETE) ||
                     name.equals(TABLE_CHILD_ACTION + TIMEOUT + EMBEDDED_DELETE))
            {
                // Get the entity and its value
                _param = getSelectedID(_rowIndex, SHEET_CHILD_IDS + TIMEOUT);
                
                // Create trace log message
                message = "Delete <" + _param + ">";
                // The timeout delete also writes a null value for the resolved name.
                LogManager.appendSystemLog(
                    LogManager.LOG_DEBUG,
                    LOG_PREFIX + message);

                // Delete the selected entity
                DatabaseManager.setConfigurationValue(_param, null);
            }
        }
        // Handle property sheet button actions
        else if (name.startsWith(SHEET_CHILD_BUTTON))
        {
            // "SheetButton21" arrives here, since SAVE and CREATE share the digit '1'.
            if (name.equals(SHEET_CHILD_BUTTON + TIMEOUT + SAVE))
            {
                // Retrieve the entity and its value
                _param = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + TIMEOUT + "1");
                _value = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + TIMEOUT + "2");

                // Create trace log message
                message = "Save <" + _param + ">/<" + _value + ">";
                // The value is logged and saved exactly as entered.
                LogManager.appendSystemLog(
                    LogManager.LOG_DEBUG,
                    LOG_PREFIX + message);

                // Save the entity and value
                DatabaseManager.setConfigurationValue(_param, _value);
            }
            else if (name.equals(SHEET_CHILD_BUTTON + TIMEOUT + BACK))
            {
                // Hide subsection 2
                propertySheetModel.setVisible(
                        SHEET_CHILD_SUBSEC + TIMEOUT,
                        false);
            }
        }
        
        // Create trace log message
        message = "Leave (" + name + ")";
        // The page is redisplayed after every timeout action, whether or not any branch matched.
        LogManager.appendSystemLog(
            LogManager.LOG_DEBUG,
            LOG_PREFIX + message);
        
        // Redisplay the whole page
        forwardTo(getRequestContext());
    }


    /*****************************************************************************
     * Displays alert on the top of pre-defined location in current page.
     *
     * @param  <code>String</code> Alert Type
     * @param  <code>String</code> Alert Detail
     * @param  <code>String</code> Alert Summary
     */
    private void displayAlert(
        String type,
        String detail,
        String shortDescription)
    {
        // The alert is the "Alert" child, which createChild builds as an inline alert.
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, PAGE_NAME + ".displayAlert : Enter");
		// The type, such as "error", is set as the alert's value, followed by the detail and the
		// summary.
		alert.setValue(type);
        alert.setDetail(detail);
        alert.setSummary(shortDescription);
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, PAGE_NAME + ".displayAlert : Leave");
    }
    
    /*****************************************************************************
     * Get the selected id from the list.
     *
     * @param  <code>int</code> index
     * @param  <code>String</code> id
     * @return <code>String</code> selected id
     */
    private String getSelectedID(int index, String idString)
    {
        // Example: with the hidden value "a b c", index 1 returns "b". An index past the last id
        // throws ArrayIndexOutOfBoundsException.
        String[] _ids = getDisplayFieldStringValue(idString).split(" ");
        return _ids[index];
    }

}
