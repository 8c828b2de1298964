package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.DN;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.TimeLimitExceededException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.servlet.ServletException;

/**
 * Search page class.
 *
 * This class is a view bean of the Directory Server Search Page.
 */
public class DSSearchViewBean extends DSInstanceGlobalViewBean {


    //////////////////////////////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////////////////////////////

    private CCPropertySheetModel _propertySheetModel;

    private NamingException _searchingException;

    private DirContext _searchCtx;

    // Error from loading the schema of the instance, if any
    private Exception _schemaLoadException;
    
    private LDAPSchema _schema;

    // SortedSet<DSSearchResult>
    private SortedSet _searchResults;

    // Used to populate the combobox with the schema
    private OptionList _conditionAttributeOptionList;

    // Used to populate the base dn combo box with the suffixes
    private OptionList _baseDNOptionList;

    // Model to bind table tiled view to and table
    private DSSearchTableModel _searchResultsTableModel;

    // Error message to display or null if no error
    private String _errorMessage;

    // Warning message or error message. true == warning.
    private boolean _isLimitError;

    // Search Results CCTable
    private CCActionTable _table;

    // true when the back hack has been done in beginDisplay method
    private boolean _backHackDone;


    //////////////////////////////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////////////////////////////

    private static final String DISPLAY_URL_RESULTS = ViewBeanUtils.
            getJSPPath() + "/DSSearchResults.jsp";

    // This is also the define/first page
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
            "/DSSearch.jsp";

    private static final String DISPLAY_URL_NOT_RUNNING =
         ViewBeanUtils.getJSPPath() + "/DSSearchNotRunning.jsp";

   private static final String DISPLAY_URL_NOT_ACCESSIBLE =
         ViewBeanUtils.getJSPPath() + "/DSSearchNotAccessible.jsp";

    //
    //  Child view name constants
    //

    private static final String CHILD_PROPERTY_SHEET = "PropertySheet";

    private static final String CHILD_READ_WRITE_STATE = "ReadWriteState";

    private static final String CHILD_RADIO_FILTER = "RadioFilter";

    private static final String CHILD_COMBO_FILTER = "ComboFilter";

    private static final String CHILD_RESULTS_PER_PAGE_COMBO =
            "ResultsPerPageCombo";

    private static final String CHILD_NUMBER_CONDITIONS = "NumberConditions";

    private static final String CHILD_NUMBER_MINUS_BUTTON =
            "NumberMinusButton";

    static final String CHILD_DN_HIDDEN = "DNHidden";

    static final String CHILD_DN_HIDDEN_ENCODED = "DNHiddenEncoded";

    private static final String CHILD_SELECTED_HIDDEN = "SelectedHidden";

    private static final String CHILD_DELETE_CONFIRMATION_HIDDEN =
            "DeleteConfirmationHidden";

    private static final String CHILD_BROWSE_LAUNCHER_HREF =
            "BrowseLauncherHref";

    private static final String CHILD_DELETE_LAUNCHER_HREF =
            "DeleteLauncherHref";

    private static final String CHILD_BASE_DN_COMBO = "BaseDNCombo";

    private static final String CHILD_BASE_DN_TEXTFIELD = "BaseDNTextField";

    private static final String CHILD_FILTER_TEXTAREA = "FilterTextArea";

    private static final String CHILD_CONDITION_TYPE_COMBO =
            "ConditionTypeCombo";

    private static final String CHILD_CONDITION_VALUE_TEXT =
            "ConditionValue";

    private static final String CHILD_ATTRIBUTE_COMBO = "AttributeCombo";

    private static final String CHILD_CALLER2_HREF = "Caller2Href";

    //
    // Property names
    //

    static final String FILTER = "dssearch.filter";

    static final String CONDITIONS = "dssearch.conditions";

    static final String REPLICATION_CONFLICTS =
            "dssearch.replconflicts";

    static final String ALL_CONDITIONS = "dssearch.allconditions";

    static final String ANY_CONDITION = "dssearch.anycondition";

    //
    // The following OptionList will be initialized from the values above so
    // the labels can be localized yet the values stored should remain the same.
    //
    private final OptionList RADIO_OPTIONS = new OptionList(
            new String[] {CONDITIONS, FILTER, REPLICATION_CONFLICTS},
            new String[] {CONDITIONS, FILTER, REPLICATION_CONFLICTS}
    );

    private final OptionList COMBO_OPTIONS = new OptionList(
            new String[] {ALL_CONDITIONS, ANY_CONDITION},
            new String[] {ALL_CONDITIONS, ANY_CONDITION}
    );

    private static final String CONTAINS = "dssearch.contains";

    private static final String EQUALS = "dssearch.equals";

    private static final String DOES_NOT_EQUAL = "dssearch.doesnotequal";

    private final OptionList CONDITION_TYPE_OPTIONS = new OptionList(
            new String[] {CONTAINS, EQUALS, DOES_NOT_EQUAL},
            new String[] {CONTAINS, EQUALS, DOES_NOT_EQUAL}
    );

    private static final String NO_ATTRIBUTES_FOUND =
            "dssearch.noattributes";

    private static final String ALL_SERVER = "dssearch.allserver";

    private static final String SPECIFY_BASE_DN = "dssearch.specifybasedn";

    //
    // PageSessionAttributes names
    //

    // Value String is the session key under which the results are stored
    private static final String SEARCH_RESULTS = "Search Results";

    // Value Integer is number of conditions to show in search page
    private static final String NUMBER_CONDITIONS = "Number of conditions";

    // Value Boolean is whether or not this is results page
    private static final String IS_RESULTS_PAGE = "IsResultsPage";

    // Value String is error message to display
    private static final String ERROR_MESSAGE = "ErrorMessage";

    // Value Boolean, true if limit error message (warning), false if error
    private static final String IS_LIMIT_MESSAGE = "IsLimitMessage";

    // Value String is number of results to display per page
    private static final String RESULTS_PER_PAGE = "NumberRows";

    // Value Boolean specified whether search page was called from dssuffix
    static final String CALLED_FROM_SUFFIX = "CalledFromSuffix";

    // Required because CCPropertySheet doesn't save stuff into page session.
    // Need these for back, any values not in propertysheet too.
    private static final String PAGESESSION_ATTRIBUTE_COMBO =
            "PageSessionAttributeCombo";

    private static final String PAGESESSION_CONDITION_TYPE_COMBO =
            "PageSessionConditionTypeCombo";

    private static final String PAGESESSION_CONDITION_VALUE_TEXT =
            "PageSessionConditionValueText";

    private static final String[] CHILDREN_IN_PAGESESSION = {
                CHILD_BASE_DN_COMBO,
                CHILD_BASE_DN_TEXTFIELD,
                CHILD_COMBO_FILTER,
                CHILD_FILTER_TEXTAREA,
                CHILD_RADIO_FILTER,
                CHILD_RESULTS_PER_PAGE_COMBO
    };

    static final String PAGESESSION_BASE_DN_COMBO =
            "PageSessionBaseDNCombo";

    static final String PAGESESSION_BASE_DN_TEXTFIELD =
            "PageSessionBaseDNTextfield";

    static final String PAGESESSION_COMBO_FILTER =
            "PageSessionComboFilter";
    
    static final String PAGESESSION_FILTER_TEXTAREA =
            "PageSessionFilterTextarea";

    static final String PAGESESSION_RADIO_FILTER =
            "PageSessionRadioFilter";
    
    static final String PAGESESSION_RESULTS_PER_PAGE_COMBO =
            "PageSessionResultPerPageCombo";
    
    private static final String[] PAGESESSION_ATTRS = {
                PAGESESSION_BASE_DN_COMBO,
                PAGESESSION_BASE_DN_TEXTFIELD,
                PAGESESSION_COMBO_FILTER,
                PAGESESSION_FILTER_TEXTAREA,
                PAGESESSION_RADIO_FILTER,
                PAGESESSION_RESULTS_PER_PAGE_COMBO
            };

    /**
     * Page session attribute; value String is interpreted as a suffix and
     * set as default on search page (basedn).
     */
    public static final String DEFAULT_SUFFIX = "DefaultSuffix";

    //
    // Other constants
    //

    private static final int DEFAULT_RESULTS_PER_PAGE = 25;

    private static final String N_PER_PAGE[] = {
        "25",
        "50",
        "100"
    };

    private final OptionList RESULTS_PER_PAGE_OPTIONS = new OptionList(
            N_PER_PAGE,
            N_PER_PAGE
    );

    // Max search results returned
    private static final int DEFAULT_SIZE_LIMIT = 1000;

    // Time limit to wait for search results (milliseconds);
    private static final int DEFAULT_TIME_LIMIT = 20000;

    // Amount of time to wait for searching thread to rejoin when
    // interrupted.
    private static final int BACKUP_JOIN_TIME = 10000;

    // Page session key of the session attribute used to pass selected entries
    private static final String INFO_PASSER_IN_SESSION = "Info passer";

    // Names of attributes to return to search routine to build labels
    private static final String[] ATTRIBUTES = {"cn", "objectclass"};

    // Page session key and prefix for the name of the results model
    private static final String RESULTS_TABLE_MODEL_NAME = "TableModelName";

    private static final String SEARCH_RESET_BUTTONS = "SearchResetButtons";

    // Section under which all contents of results table should appear
    private static final String TABLE_SECTION = "SearchResults";

    private static final String HELP_FILE_NAME = "proc-entry-management.html";

    //
    // Constants for preferred search attributes
    //

    private static final String[] PREFERRED_SEARCH_ATTRS =
            DSBrowseViewBean.FILTER_ATTRIBUTES;


    //////////////////////////////////////////////////////////////////////////
    // Constructor
    //////////////////////////////////////////////////////////////////////////

    /**
     * Constructs view bean.
     */
    public DSSearchViewBean() {
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE,
                DISPLAY_URL_NOT_RUNNING);
        setName(ViewBeanUtils.getPageName(this.getClass()));

        // Since search result objects are Serializable, try to restore
        // results from session scope.
        String s = (String)getPageSessionAttribute(SEARCH_RESULTS);
        // Results are kept in the session between requests under a key held in page session,
        // because the bean itself is recreated on each request.
        if (s != null && _searchResults == null) {
            _searchResults = (SortedSet)getSession().getAttribute(s);

            // Remove from session unless we are in popup window to allow
            // back to work. We remove it so that session does not get filled
            // with results needlessly.
            RequestContext context = RequestManager.getRequestContext();
            String popup =
                ViewBeanUtils.getParameter("com_sun_web_ui_popup", context);
            // The popup opened from the results page needs the results again, so they are only
            // removed from the session outside the popup.
            if (!"true".equals(popup))
                getSession().removeAttribute(s);

            
            // Refresh the table model if it already exists.
            if (_searchResults != null && _searchResultsTableModel != null) {
                _searchResultsTableModel.setSearchResults(_searchResults);
                _searchResultsTableModel.repopulateData();
            }
        }

        // Register children once an instance is known
        if (getPageSessionAttribute("instance id") !=
                null && !_registeredChildren) {
            registerChildren();
            _registeredChildren = true;
        }
    }


    //////////////////////////////////////////////////////////////////////////
    // Public methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * Gets the name of the JSP file for the current instance status
     */
    @Override
    public String getDisplayURL() {
        Object status = getInstanceStatus();
        String url;

        if (status == STATUS_STOPPED) {
            url = DISPLAY_URL_NOT_RUNNING;
        } else if (status == STATUS_NOT_ACCESSIBLE) {
            url = DISPLAY_URL_NOT_ACCESSIBLE;
        } else if (isResultsPage()) {
            url = DISPLAY_URL_RESULTS;
        } else {
            url = DISPLAY_URL;
        }
        return url;
    }

    /////////////////////////////////////
    // Request Handling Methods
    /////////////////////////////////////


    public void handleBrowseLauncherHrefRequest(RequestInvocationEvent event) {
        BasicBrowseViewBean vb = (BasicBrowseViewBean)getViewBean(
                BasicBrowseViewBean.class);

        vb.setPageSessionAttribute("instance id",
                getInstanceID());
        vb.setPageSessionAttribute("parent form", "Form");
        vb.setPageSessionAttribute("parent field name",
                   ViewBeanUtils.getPageName(this.getClass()) + "." +
                   CHILD_BASE_DN_TEXTFIELD);
        vb.registerChildren();
        vb.forwardTo(event.getRequestContext());
    }

    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent e)
        throws ServletException, IOException {
        // This should only happen when the directory server is gone
        if (getDirectoryServerInstance() == null) {
            forwardToErrorMessage(e, "general.serverdoesnotexist",
                StartServerOperation.getCloseListeners());
        } else {
            // Get entry DNs from session as a list
            String id = (String)getPageSessionAttribute(
                    INFO_PASSER_IN_SESSION);

            // If DN data is large, the session data may not be set yet.
            // We need to wait for data to become available.
            ArrayList entries = null;
            // Waits in 100 ms steps until the selection list stored by handleTableButton1Request
            // shows up under the per-page key. If it does not show up within 30 seconds, nothing
            // is deleted.
            long deadline = System.currentTimeMillis() + 30000;
            while (entries == null) {
                entries = (ArrayList)getSession().getAttribute(id);
                if (entries != null) {
                    // The list is taken out of the session once read, so it is used by a single
                    // delete only.
                    getSession().removeAttribute(id);

                } else if (System.currentTimeMillis() >= deadline) {
                    entries = new ArrayList();
                } else {
                    try {
                        // Wait 100 milliseconds.
                        Thread.sleep(100);
                    } catch (Exception e2) {
                        // Do nothing
                    }
                }
            }

            // Move to progress page generating model
            ProgressViewBean progressPage = (ProgressViewBean)getViewBean(
                    ProgressViewBean.class);
            String progressModelName = "Progress Model" +
                    HtmlUtil.getUniqueValue();

            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                    "general.deleteentries.masthead.altText");
            progressModel.setValue("Window Title",
                    "general.deleteentries.progress.window.title");
            String[] arg = {getInstanceName()};
            progressModel.setValue("Page Title", getI18n().getMessage(
                        "general.deleteentries.progress.page.title", arg));

            DeleteDSEntriesOperation op = new DeleteDSEntriesOperation();
            op.setEntries(entries);
            op.setDirectoryServer(getDirectoryServerInstance());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            op.setSession(getSession());
            op.start();
            progressModel.setValue("Operation", op);
            progressPage.setPageSessionAttribute("Model Name",
                    progressModelName);
            getSession().setAttribute(progressModelName, progressModel);

            progressPage.forwardTo(e.getRequestContext());
        }
    }

    public void handleTableButton1Request(RequestInvocationEvent e)
            throws ServletException, IOException {
        if (getDirectoryServerInstance() != null) {
            // Convert SelectedHidden to ArrayList and put it in session.
            ArrayList entryDNs = new ArrayList();
            String selected = getDisplayFieldStringValue(CHILD_SELECTED_HIDDEN);
            // Selected DNs arrive as one newline-separated string, and each line becomes one entry
            // to delete.
            String[] dns = selected.split("\n");
            for (int i = 0; i < dns.length; i++)
                entryDNs.add(dns[i]);

            // Pass entry DN(s) with session because list/array
            // of selected entries may be long.
            String id = (String)getPageSessionAttribute(
                    INFO_PASSER_IN_SESSION);
            // The key is the unique value set in beginDisplay, which pairs this page with the
            // delete launcher popup.
            getSession().setAttribute(id, entryDNs);

            forwardTo(e.getRequestContext());

        } else {
            forwardToCaller(e.getRequestContext());
        }
    }

    public void handlePlusConditionButtonRequest(RequestInvocationEvent e)
            throws ServletException, IOException {
        if (getInstance() != null) {
            Integer conditionNumber = (Integer)getPageSessionAttribute(
                    NUMBER_CONDITIONS);
            // With no stored count the page shows one condition, so a plus click goes straight to
            // 2.
            if (conditionNumber == null)
                conditionNumber = new Integer(2);
            else
                conditionNumber = new Integer(conditionNumber.intValue() + 1);

            setPageSessionAttribute(NUMBER_CONDITIONS, conditionNumber);
            
            // Always need to regenerate property sheet model
            regeneratePropertySheetModel();
            forwardTo(e.getRequestContext());
        } else {
            forwardToCaller(e.getRequestContext());
        }
    }

    /**
     * This method removes the condition from the minus button that was
     * clicked and then shifts all the other conditions into the space of
     * the removed condition.
     */
    public void handleMinusConditionButtonRequest(RequestInvocationEvent e)
            throws ServletException, IOException {
        if (getInstance() != null) {
            Integer conditionNumber = (Integer)getPageSessionAttribute(
                    NUMBER_CONDITIONS);
            // A missing count, or a count already at 1, is treated as an unexpected state. The
            // stack is logged and the count is never lowered below 1.
            if (conditionNumber == null) {
                conditionNumber = new Integer(1);
                ViewBeanUtils.printStackTrace();
            } else if (conditionNumber.intValue() <= 1) {
                ViewBeanUtils.printStackTrace();
            } else {
                conditionNumber = new Integer(conditionNumber.intValue() - 1);
            }

            // Hidden field value specifies the number of the clicked button
            String numberButton = getDisplayFieldStringValue(
                    CHILD_NUMBER_MINUS_BUTTON);
            // The hidden field carries the number of the minus button that was clicked. An empty
            // value removes nothing and only decrements the count.
            if (numberButton != null && numberButton.length() > 0)
                removeCondition(Integer.parseInt(numberButton));

            setPageSessionAttribute(NUMBER_CONDITIONS, conditionNumber);
            
            // Always need to regenerate property sheet model
            regeneratePropertySheetModel();
            forwardTo(e.getRequestContext());
        } else {
            forwardToCaller(e.getRequestContext());
        }
    }

    public void handleButtonResetRequest(RequestInvocationEvent e)
            throws ServletException, IOException {
        if (getInstance() != null) {
            setPageSessionAttribute(NUMBER_CONDITIONS, new Integer(1));
            setPageSessionAttribute(IS_RESULTS_PAGE, Boolean.FALSE);
            setPageSessionAttribute(ERROR_MESSAGE, null);
            setPageSessionAttribute(IS_LIMIT_MESSAGE, null);
            regeneratePropertySheetModel();
            setDefaultValues(getPropertySheetModel());
            initTitleModel();
            initModelsOnPropertySheetModel(getPropertySheetModel());

            forwardTo(e.getRequestContext());
        } else {
            forwardToCaller(e.getRequestContext());
        }
    }

    /**
     * Searches and populates table with changes that may have been added
     * while session was idle.
     */
    @Override
    public void handleSimpleReloadHrefRequest(RequestInvocationEvent e)
            throws ServletException, IOException {

        if (isResultsPage())
            handleButtonSearchRequest(e);
        else if (getDirectoryServerInstance() != null)
            forwardTo(e.getRequestContext());
        else
            forwardToCaller(e.getRequestContext());
    }

    /**
     * Handler for the instance breadcrumb link; returns to the search page.
     */
    public void handleCaller2HrefRequest(RequestInvocationEvent e)
            throws ServletException, IOException {
        handleButtonResetRequest(e);
    }

    @Override
    public void handleRefreshHrefRequest(RequestInvocationEvent e)
            throws ServletException, IOException {
        handleSimpleReloadHrefRequest(e);
    }

    /**
     * When the search button on the search page is clicked the search
     * results table selection is cleared.
     */
    public void handleButtonSearchRequest(RequestInvocationEvent e)
            throws ServletException, IOException {
        restoreTableState();
        unselectTable(getTableModel());
        doSearchRequest(e.getRequestContext());
    }

    /**
     * Restores the search fields from page session and searches again.
     */
    public void handleDSEntryBackHref(RequestContext context) {
        // CHILDREN_IN_PAGESESSION and PAGESESSION_ATTRS are parallel arrays, and index i of one
        // matches index i of the other.
        for (int i=0; i < CHILDREN_IN_PAGESESSION.length; i++)
            setDisplayFieldValue(CHILDREN_IN_PAGESESSION[i],
                    getPageSessionAttribute(PAGESESSION_ATTRS[i]));
        
        int nConditions = getNumberConditions();
        
        String[] children = {CHILD_ATTRIBUTE_COMBO,
                CHILD_CONDITION_TYPE_COMBO, CHILD_CONDITION_VALUE_TEXT};
        String[] pageSessionAttrs = {PAGESESSION_ATTRIBUTE_COMBO,
                PAGESESSION_CONDITION_TYPE_COMBO,
                PAGESESSION_CONDITION_VALUE_TEXT};
        
        for (int i=1; i <= nConditions; i++) {
            for (int j=0; j < children.length; j++) {
                // Per-condition keys are the base name plus the condition number, for example
                // "PageSessionAttributeCombo2", the same scheme updatePageSessionAttributes
                // writes.
                setDisplayFieldValue(children[j] + i,
                        getPageSessionAttribute(pageSessionAttrs[j] +i));
            }
        }
        doSearchRequest(context);
    }


    /////////////////////////////////////
    // End Request Handler Methods
    /////////////////////////////////////


    //////////////////////////////////////////////////////////////////////////
    // Overrides
    //////////////////////////////////////////////////////////////////////////

    /**
     * ProprtySheetModel does not support back. If a user makes a search
     * and clicks back, the search page values are all reset to default.
     * To get around this, we have to store all children and reset each 
     * value if back button is clicked.
     */
    @Override
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {

        boolean callSuper = true;

        if (getDirectoryServerInstance() != null) {
            // New session key for passing selected entries to delete page
            setPageSessionAttribute(
                    INFO_PASSER_IN_SESSION,
                    String.valueOf(HtmlUtil.getUniqueValue())
                );

            // Is there a session id under which existing results can live?
            String s = (String)getPageSessionAttribute(SEARCH_RESULTS);
            // Only save _searchResults if it is not null, so that stale
            // results are not stored.
            if (_searchResults != null) {
                // The session key is created on first use and then reused, so later renders
                // overwrite the same session entry instead of adding new ones.
                if (s == null) {
                    s = String.valueOf(HtmlUtil.getUniqueValue());
                    setPageSessionAttribute(SEARCH_RESULTS, s);
                }

                getSession().setAttribute(s, _searchResults);
            } else if (isResultsPage() && s != null && !_backHackDone) {
                // Results are gone (e.g. page reached with back), so
                // search again.

                _backHackDone = true;
                doSearchRequest(getRequestContext());
                callSuper = false;
            }

            // Get error message and isLimitMessage if it exists
            _errorMessage = (String)getPageSessionAttribute(ERROR_MESSAGE);
            _isLimitError = Boolean.TRUE.equals(
                    getPageSessionAttribute(IS_LIMIT_MESSAGE));

            // A schema load error is shown only when no other message is pending.
            if (_errorMessage == null && _schemaLoadException != null) {
                String[] args = {getInstanceName(),
                                 _schemaLoadException.toString()};
                _errorMessage = getI18n().getMessage(
                        "general.errorloadingschema", args);
            }

            // Show error or limit warning, if any
            if (_errorMessage == null) {
                resetAlertMessage();
            } else {
                if (_isLimitError) {
                    setAlertMessage("warning",
                            getI18n().getMessage("general.displaylimiterror.summary"),
                            _errorMessage);
                } else {
                    setAlertMessage("error",
                            getI18n().getMessage("general.error.summary"),
                            _errorMessage);
                }
            }
            
            // Set whether view-only or editable at search page
            if (ViewBeanUtils.isFrozen(getDirectoryServerInstance())) {
                setInfoMessage("info", "general.search.frozen.summary",
                        "general.search.frozen.detail");
                setDisplayFieldValue(CHILD_READ_WRITE_STATE, "frozen");
            } else if (ViewBeanUtils.isReadOnly(getDirectoryServerInstance())) {
                setInfoMessage("info", "general.search.readonly.summary",
                        "general.search.readonly.detail");
                setDisplayFieldValue(CHILD_READ_WRITE_STATE, "readonly");
            } else {
                setInfoMessage(null, null, null);
                setDisplayFieldValue(CHILD_READ_WRITE_STATE, "readwrite");
            }
                    
            // Set number of conditions property if doesn't exist
            Integer conditionNumber = (Integer)getPageSessionAttribute(
                    NUMBER_CONDITIONS);
            if (conditionNumber == null)
                // Dealing with both case of search page, results page, or back
                conditionNumber = new Integer(1);
            setDisplayFieldValue(CHILD_NUMBER_CONDITIONS, conditionNumber.toString());


            // Figure out button label
            String resetLabel;
            if (isResultsPage())
                resetLabel = "dssearch.backtosearchbutton.label";
            else
                resetLabel = "general.resetbutton.label";

            // Set the reset button label
            CCButton button = (CCButton)getChild("ButtonReset");
            button.setDisplayLabel(resetLabel);
            
            // On the results page the search fields are copied to page session, so that back from
            // an entry page can restore them through handleDSEntryBackHref.
            if (isResultsPage())
                updatePageSessionAttributes();
        }
        
        
        if (callSuper)
            super.beginDisplay(event);
    }


    @Override
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "dssearch");
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);
        setProperty("help file", HELP_FILE_NAME);
    }
    
    @Override
    protected View createChild(String name) {
        View view = null;
        if (name.equals("PageTitle")) {
            view = super.createChild(name);
            initTitleModel();
        }
        else
        if (name.equals(CHILD_PROPERTY_SHEET)) {
            // The results page uses the full property sheet with jump links, and the search page
            // uses the simple one. registerChildren must make the same choice.
            if (isResultsPage()) {
                view = new CCPropertySheet(this, getPropertySheetModel(), name);
                ((CCPropertySheet)view).setShowJumpLinks(true);
            } else {
                view = new SimplePropertySheet(this,
                        getPropertySheetModel(), name);
            }
        } else if (name.equals(CHILD_CALLER2_HREF)) {
            view = new CCHref(this, name, null);
        } else if (name.equals(CHILD_DELETE_CONFIRMATION_HIDDEN)) {
            view = new CCHiddenField(this, name,
                    getI18n().getMessage("general.confirmdeleteentries"));
        }
        else
        if (getPropertySheetModel().isChildSupported(name)) {
            view = getPropertySheetModel().createChild(this, name);

            // Set options and settings of the created child
            if (name.startsWith(CHILD_CONDITION_TYPE_COMBO)) {
                ((CCDropDownMenu)view).setOptions(CONDITION_TYPE_OPTIONS);
            } else if (name.startsWith(CHILD_ATTRIBUTE_COMBO)) {
                ((CCDropDownMenu)view).setOptions(getConditionAttributeOptionList());
            } else if (name.equals(CHILD_BASE_DN_COMBO)) {
                ((CCDropDownMenu)view).setOptions(getBaseDNOptionList());
            } else if (name.equals(CHILD_RESULTS_PER_PAGE_COMBO)) {
                ((CCDropDownMenu)view).setOptions(RESULTS_PER_PAGE_OPTIONS);
            } else if (name.equals(CHILD_RADIO_FILTER)) {
                ((CCRadioButton)view).setOptions(RADIO_OPTIONS);
            } else if (name.equals(CHILD_COMBO_FILTER)) {
                ((CCDropDownMenu)view).setOptions(COMBO_OPTIONS);
            } else if (name.equals("Table")) {
                ((CCActionTable)view).setTiledView(
                    (ContainerView)getChild("TiledView"));
            } else if (name.equals(CHILD_DELETE_LAUNCHER_HREF) ||
                       name.equals(CHILD_BROWSE_LAUNCHER_HREF)) {
                ((CCHref)view).setIsPopup(true);
            }
        } else {
            view = super.createChild(name);
        }

        return view;
    }

    @Override
    public void registerChildren() {
        super.registerChildren();
        if (getInstance() != null) {
            if (isResultsPage())
                registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
            else
                registerChild(CHILD_PROPERTY_SHEET, SimplePropertySheet.class);
            getPropertySheetModel().registerChildren(this);
            registerChild(CHILD_CALLER2_HREF, CCHref.class);
        }
    }


     /**
      * Creates custom tiled view for table.
      *
      * @param name Name of the child.
      * @return the child view.
      */
    @Override
    protected RequestHandlingTiledViewBase createTiledView(String name)
    {
        return new DSSearchTiledView(this, getTableModel(), name);
    }


    //////////////////////////////////////////////////////////////////////////
    // Misc methods
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * @param vb Entry view bean to copy the page session attributes to.
     */
    void setPageSessionAttributesInEntryViewBean(DSEntryGlobalViewBean vb) {
        // Copy all existing page session attributes to target view bean so
        // that base dn stuff carries over
        Iterator it = getPageSessionAttributes().keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            vb.setPageSessionAttribute(key,
                    (Serializable)getPageSessionAttribute(key));
        }
    }

    @Override
    protected CCBreadCrumbsModel getBreadCrumbsModel() {
         CCBreadCrumbsModel model;
         if (isResultsPage()) {
             if (_breadCrumbModel == null) {
                 String caller = (String)getPageSessionAttribute(
                         "Caller");
                 String instanceName = getInstanceName();
                 if (instanceName == null)
                    instanceName = "";
                 String arg[] = {instanceName};
                _breadCrumbModel = new CCBreadCrumbsModel(getI18n().getMessage(
                    "dssearchresults.breadcrumb.results"));
                _breadCrumbModel.setUseGrayBg("true");
                _breadCrumbModel.appendRow();
                _breadCrumbModel.setValue("commandField", "CallerHref");
                _breadCrumbModel.setValue("label",
                        getCallerText(caller));
                _breadCrumbModel.setValue("status",
                        getCallerTitle(caller));
                if (!isCalledFromSuffixTable()) {
                    _breadCrumbModel.appendRow();
                    _breadCrumbModel.setValue("commandField", "Caller2Href");
                    _breadCrumbModel.setValue("label",
                        getI18n().getMessage(
                        "dssearchresults.breadcrumb.instance", arg));
                }
            }
            model = _breadCrumbModel;
         } else {
            model = super.getBreadCrumbsModel();
         }
         return model;
    }


    //////////////////////////////////////////////////////////////////////////
    // Private methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * ProprtySheetModel does not support back. If a user makes a search
     * and clicks back, the search page values are all reset to default.
     * To get around this, we have to store all children and reset each 
     * value if back button is clicked.
     */
    private void updatePageSessionAttributes() {
        
        for (int i=0; i < CHILDREN_IN_PAGESESSION.length; i++) {
            String value = getDisplayFieldStringValue(CHILDREN_IN_PAGESESSION[i]);
            // Nulls are stored as empty strings, so a restore sets an empty field rather than
            // leaving an old value.
            if (value == null)
                value = "";
            setPageSessionAttribute(PAGESESSION_ATTRS[i], value);
        }
        
        int nConditions = getNumberConditions();
        
        String[] children = {CHILD_ATTRIBUTE_COMBO,
                CHILD_CONDITION_TYPE_COMBO, CHILD_CONDITION_VALUE_TEXT};
        String[] pageSessionAttrs = {PAGESESSION_ATTRIBUTE_COMBO,
                PAGESESSION_CONDITION_TYPE_COMBO,
                PAGESESSION_CONDITION_VALUE_TEXT};
        
        for (int i=1; i <= nConditions; i++) {
            for (int j=0; j < children.length; j++) {
                String value = getDisplayFieldStringValue(children[j] + i);
                if (value == null)
                    value = "";
                setPageSessionAttribute(pageSessionAttrs[j] +i, value);
            }
        }
    }
    
    private String getXmlForPropertySheet() {
        int nConditions = getNumberConditions();
        boolean isResultsPage = isResultsPage();

        StringBuffer buffer = new StringBuffer();
        buffer
             .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
             .append("<!DOCTYPE propertysheet SYSTEM ")
             .append("\"com_sun_web_ui/dtd/propertysheet.dtd\">")
             .append("<propertysheet>")

             // Search Results Table
             .append("<section name=\"")
             .append(TABLE_SECTION)
             .append("\" defaultValue=\"dssearch.searchresults\">")
             .append("<property span=\"true\">")  // <- Makes table span page
             .append("<cc name=\"Table\" tagclass=")
             .append("\"com.sun.web.ui.taglib.table.CCActionTableTag\" >")
             .append("<attribute name=\"maxRows\" value=\"")
             .append(getResultsPerPage())
             .append("\" />")
             .append("<attribute name=\"title\" ")
             .append("value=\"dssearch.searchresultstabletitle\" />")
             .append("<attribute name=\"empty\" ")
             .append("value=\"dssearch.searchresultstableempty\" />")
             .append("<attribute name=\"page\" value=\"1\" />")
             .append("<attribute name=\"selectionType\" value=")
             .append("\"multiple\"/>")
             .append("<attribute name=\"showPaginationControls\" ")
             .append("value=\"true\" />")
             .append("<attribute name=\"showSelectionIcons\" ")
             .append("value=\"true\" />")
             .append("<attribute name=\"showAdvancedSortIcon\" ")
             .append("value=\"false\" />")   // no adv sort icon
             .append("<attribute name=\"showLowerActions\" ")
             .append("value=\"true\" />")
             .append("<attribute name=\"showPaginationIcon\" ")
             .append("value=\"true\" />")
             .append("<attribute name=\"selectionJavascript\" ")
             .append("value=\"")
             .append("checkSearchResultsTableState()")
             .append("\" />")
             .append("</cc>")
             .append("<cc name=\"DeleteLauncherHref\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCHrefTag\" />")
             .append("<cc name=\"DeleteConfirmationHidden\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
             .append("<cc name=\"" + CHILD_SELECTED_HIDDEN + "\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
             .append("<cc name=\"" + CHILD_READ_WRITE_STATE + "\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
             .append("</property>")
             .append("</section>")
             ;

        if (isResultsPage) {
            buffer.append("<section name=\"ModifySearch\" " +
              "defaultValue=\"dssearch.modifysearch\">");
        } else {
            buffer.append("<section name=\"ModifySearch\" defaultValue=\"\">");
        }

        buffer
             // Base DN Section
             .append("<property name=\"BaseDN\">")
             .append("<cc name=\"BrowseLauncherHref\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCHrefTag\" />")
             .append("<label name=\"BaseDNLabel\" ")
             .append("defaultValue=\"dssearch.basednlabel\" />")
             .append("&lt;table border=\"0\" cellpadding=\"0\" ")
             .append("cellspacing=\"0\">")
             
             // Base DN Combo
             .append("&lt;tr>")
             .append("&lt;td valign=\"middle\" align=\"left\">")
             .append("<cc name=\"BaseDNCombo\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCDropDownMenuTag\">")
             .append("<attribute name = \"onChange\" ")
             .append("value = \"childBaseDNComboChanged()\"/>")
             .append("</cc>")
             .append("&lt;/td>")
             .append("&lt;/tr>")
             
             // Base DN Textfield
             .append("&lt;tr>")
             .append("&lt;td valign=\"middle\" align=\"left\" ")
             .append("style=\"padding-top:4px\">")
             .append("&lt;div id=\"basedntextfield\" style=\"display: none\">")
             .append("<cc name=\"BaseDNTextField\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.")
             .append("CCTextFieldTag\">")
             .append("<attribute name=\"title\" ")
             .append("value=\"dssearch.basednlabel\"/>")
             .append("<attribute name=\"size\" value=\"40\"/>")
             .append("<attribute name=\"onKeyPress\" ")
             .append("value=\"javascript: return keyPressed(event)\"/>")
             .append("</cc>")
             .append("<cc name=\"BrowseButton\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCButtonTag\" >")
             .append("<attribute name=\"defaultValue\" ")
             .append("value=\"general.browsebutton.label\"/>")
             .append("<attribute name=\"type\" ")
             .append("value=\"secondary\"/>")
             .append("<attribute name=\"onClick\" ")
             .append("value=\"javascript: return browseClicked()\"/>")
             .append("<attribute name=\"dynamic\" ")
             .append("value=\"false\"/>")
             .append("</cc>")
             .append("&lt;/div>")
             .append("&lt;/td>")
             .append("&lt;/tr>")
             .append("&lt;/table>")
             .append("</property>")
             
             // Filter Section
             .append("<property name=\"FilterProperty\">")
             .append("<label name=\"FilterLabel\" ")
             .append("defaultValue=\"dssearch.filterlabel\" />")
             .append("&lt;table border=\"0\" cellpadding=\"0\" ")
             .append("cellspacing=\"0\">")
             
             // Radio Filter
             .append("&lt;tr>")
             .append("&lt;td valign=\"middle\" align=\"left\">")
             .append("<cc name=\"RadioFilter\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCRadioButtonTag\">")
             .append("<attribute name = \"layout\" value = \"horizontal\"/>")
             .append("<attribute name = \"onClick\" value = \"radioFilterClicked()\"/>")
             .append("<attribute name = \"styleLevel\" value = \"3\"/>")
             .append("</cc>")
             .append("&lt;/td>")
             .append("&lt;/tr>")
             
             // Filter TextField
             .append("&lt;tr>")
             .append("&lt;td valign=\"middle\" align=\"left\" ")
             .append("style=\"padding-top:4px\">")
             .append("&lt;div id=\"filtertextarea\" style=\"display: none\">")
             .append("<cc name=\"FilterTextArea\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
             .append("<attribute name=\"size\" value=\"80\"/>")
             .append("</cc>")
             .append("&lt;/div>")
             .append("&lt;/td>")
             .append("&lt;/tr>")
             
             // Conditions Div
             .append("&lt;tr>")
             .append("&lt;td valign=\"middle\" align=\"left\"")
             .append("style=\"padding-left:25px\" rowspan=\"1\" ")
             .append("colspan=\"1\">")
             .append("&lt;div id=\"conditions\" style=\"display: block\">")
             .append("&lt;table border=\"0\" cellpadding=\"4\" ")
             .append("&lt;tr>")
             .append("&lt;td valign=\"middle\" align=\"left\" colspan=\"4\">")

             // Combo Filter
             .append("<cc name=\"ComboFilter\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCDropDownMenuTag\">")
             .append("<attribute name=\"title\" value=\"dssearch.filterlabel\"/>")
             .append("</cc>")
             .append("&lt;/td>")
             .append("&lt;/tr>");
                          
          // Condition Attribute Combo
          // Condition Type Combo
          // Condition Value TextField 
          // Condition Dynamic Buttons
        for (int i = 1; i < nConditions + 1; i++) {
            buffer
            .append("&lt;tr>")
            .append("&lt;td valign=\"top\" align=\"left\">")
            .append("<cc name=\"AttributeCombo" + i + "\" ")
            .append("tagclass=\"com.sun.web.ui.taglib.html.CCDropDownMenuTag\">")
            .append("<attribute name=\"dynamic\" value=\"false\"/>")
            .append("<attribute name=\"title\" value=\"dssearch.filterlabel\"/>")
            .append("</cc>")
            .append("&lt;/td>")
            .append("&lt;td valign=\"top\" align=\"left\">")

            // Condition Type combo
            .append("<cc name=\"ConditionTypeCombo" + i + "\" ")
            .append("tagclass=\"com.sun.web.ui.taglib.html.CCDropDownMenuTag\">")
            .append("<attribute name=\"dynamic\" value=\"false\"/>")
            .append("<attribute name=\"title\" value=\"dssearch.filterlabel\"/>")
            .append("</cc>")
            .append("&lt;/td>")
            .append("&lt;td valign=\"top\" align=\"left\">")

            // Condition Value TextField
            .append("<cc name=\"ConditionValue" + i + "\" ")
            .append("tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
            .append("<attribute name=\"title\" value=\"dssearch.filterlabel\"/>")
            .append("<attribute name=\"size\" value=\"50\"/>")
            .append("<attribute name=\"dynamic\" value=\"false\"/>")
            .append("<attribute name=\"onKeyPress\" ")
            .append("value=\"javascript: return keyPressed(event)\"/>")
            .append("</cc>")
            .append("&lt;/td>");

          // Only the last condition row gets the plus button and the hidden NumberConditions and
          // NumberMinusButton fields, so each of those appears exactly once on the page.
          if (i == nConditions)
          {
             // Dynamic Plus/Minus Conditions Buttons for last condition
             buffer
             .append("&lt;td nowrap=\"nowrap\" valign=\"top\" ")
             .append("align=\"left\">")
             .append("<cc name=\"PlusConditionButton\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCButtonTag\" >")
             .append("<attribute name=\"defaultValue\" ")
             .append("value=\"dssearch.pluscondition\"/>")
             .append("<attribute name=\"title\" ")
             .append("value=\"dssearch.pluscondition.ttip\"/>")
             .append("<attribute name=\"type\" ")
             .append("value=\"secondary\"/>")
             .append("<attribute name=\"dynamic\" value=\"false\"/>")
             .append("</cc>")
             .append("<cc name=\"MinusConditionButton\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCButtonTag\">")
             .append("<attribute name=\"defaultValue\" ")
             .append("value=\"dssearch.minuscondition\"/>")
             .append("<attribute name=\"title\" ")
             .append("value=\"dssearch.minuscondition.ttip\"/>")
             .append("<attribute name=\"type\" ")
             .append("value=\"secondary\"/>")
             .append("<attribute name=\"dynamic\" ")
             .append("value=\"true\"/>")
             .append("<attribute name=\"onClick\" ")
             .append("value=\"minusButtonClicked(" + i + "); return true\"/>")
             .append("</cc>")
             .append("<cc name=\"NumberConditions\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
             .append("<cc name=\"NumberMinusButton\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />");
          } else {
             // Dynamic Minus Condition Button
             buffer
             .append("&lt;td valign=\"top\" ")
             .append("align=\"left\">")
             .append("<cc name=\"MinusConditionButton\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCButtonTag\">")
             .append("<attribute name=\"defaultValue\" ")
             .append("value=\"dssearch.minuscondition\"/>")
             .append("<attribute name=\"type\" ")
             .append("value=\"secondary\"/>")
             .append("<attribute name=\"dynamic\" ")
             .append("value=\"true\"/>")
             .append("<attribute name=\"onClick\" ")
             .append("value=\"minusButtonClicked(" + i + "); return true\"/>")
             .append("</cc>");
          }
          
          buffer
             .append("&lt;/td>")
             .append("&lt;/tr>");
        } // End for
        
           // Footer - Use of Asterisc
           buffer
           .append("&lt;tr>")
             .append("&lt;td valign=\"middle\" align=\"left\" colspan=\"4\">")
             .append("&lt;div class=\"HlpFldTxt\">")
             .append("<cc name=\"UseofAsterisc\" ")
             .append("tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" >")
             .append("<attribute name = \"defaultValue\" value = \"dssearch.useasterisc\"/>")
             .append("</cc>")
             .append("&lt;/div>")
           .append("&lt;/td>")
             .append("&lt;/tr>")
             
        .append("&lt;/table>")
        .append("&lt;/div>")
        .append("&lt;/td>")
        .append("&lt;/tr>")
        .append("&lt;/table>")
        .append("</property>")

        // Results Per Page
        .append("<property name=\"ResultsPerPage\">")
        .append("<label name=\"ResultsPerPageLabel\" ")
        .append("defaultValue=\"dssearch.resultsperpage\" />")
        .append("<cc name=\"ResultsPerPageCombo\" ")
        .append("tagclass=\"com.sun.web.ui.taglib.html.CCDropDownMenuTag\">")
        .append("</cc>")
        .append("</property>")
        
        // Buttons
        .append("<property name=\"" + SEARCH_RESET_BUTTONS + "\" span=\"true\">")
        .append("&lt;table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">")
        .append("&lt;tr>")
        .append("&lt;td valign=\"middle\" align=\"right\">")
        .append("<cc name=\"ButtonSearch\" ")
        .append("tagclass=\"com.sun.web.ui.taglib.html.CCButtonTag\">")
        .append("<attribute name=\"defaultValue\" value=\"general.searchbutton.label\"/>")
        .append("<attribute name=\"type\" value=\"primary\"/>")
        .append("</cc>")
        .append("<cc name=\"ButtonReset\" ")
        .append("tagclass=\"com.sun.web.ui.taglib.html.CCButtonTag\">")
        .append("<attribute name=\"defaultValue\" value=\"general.resetbutton.label\"/>")
        .append("<attribute name=\"type\" value=\"secondary\"/>")
        .append("</cc>")
        .append("&lt;/td>")
        .append("&lt;/tr>")
        .append("&lt;/table>")
        .append("</property>")
        .append("</section> ")

        .append("</propertysheet>");
        
        return buffer.toString();
    }

    /**
     * @return true if is search results page, false if it is search page
     */
    private boolean isResultsPage() {
        return Boolean.TRUE.equals(getPageSessionAttribute(IS_RESULTS_PAGE));
    }

    protected void regeneratePropertySheetModel() {
        // The sheet layout depends on the condition count and the page mode, so it is rebuilt
        // whenever either changes, and its children are registered again.
        getPropertySheetModel().setDocument(getXmlForPropertySheet());
        getPropertySheetModel().registerChildren(this);
    }

    /**
     * Sets default values, using the default suffix from page session if any.
     */
    private void setDefaultValues(CCPropertySheetModel model) {
        String dn = (String)getPageSessionAttribute(DEFAULT_SUFFIX);
        if (dn != null) {
            // The default suffix applies once. It is removed here so a later reset falls back to
            // "all server".
            removePageSessionAttribute(DEFAULT_SUFFIX);
            // A suffix not shown in the combo is put in the free text field, with the combo set to
            // "specify base DN".
            if (ViewBeanUtils.isValueInOptions(dn, getBaseDNOptionList()))
                model.setValue(CHILD_BASE_DN_COMBO, dn);
            else {
                model.setValue(CHILD_BASE_DN_COMBO, SPECIFY_BASE_DN);
                model.setValue(CHILD_BASE_DN_TEXTFIELD, dn);
            }
        } else {
            model.setValue(CHILD_BASE_DN_COMBO, ALL_SERVER);
        }

        // Other default values
        model.setValue(CHILD_COMBO_FILTER, ALL_CONDITIONS);
        model.setValue(CHILD_RADIO_FILTER, CONDITIONS);
        model.setValue(CHILD_FILTER_TEXTAREA, null);

        int nConditions = getNumberConditions();
        for (int i = 1; i <= nConditions; i++) {
            model.setValue(CHILD_ATTRIBUTE_COMBO + i, null);
            model.setValue(CHILD_CONDITION_TYPE_COMBO + i, null);
            model.setValue(CHILD_CONDITION_VALUE_TEXT + i, null);
        }
    }

    /**
     * Called after created or result of reset.
     */
    private void initModelsOnPropertySheetModel(CCPropertySheetModel model) {
        model.setModel("Table", getTableModel());
        if (isResultsPage()) {
            model.setVisible(SEARCH_RESET_BUTTONS, true);
            model.setVisible(TABLE_SECTION, true);
        } else {
            model.setVisible(SEARCH_RESET_BUTTONS, false);
            model.setVisible(TABLE_SECTION, false);
        }
    }

    private CCPropertySheetModel getPropertySheetModel() {
        if (_propertySheetModel == null) {
            _propertySheetModel =
                    new CCPropertySheetModel(getXmlForPropertySheet());

            // Set default values from page session attributes
            setDefaultValues(_propertySheetModel);
            initModelsOnPropertySheetModel(_propertySheetModel);
        }
        return _propertySheetModel;
    }

    @Override
    protected ActionTableModel getTableModel() {
        if (_searchResultsTableModel == null)
            createSearchResultsTableModel();

        return _searchResultsTableModel;
    }

    private void createSearchResultsTableModel() {
        String modelName = (String)getPageSessionAttribute(
                RESULTS_TABLE_MODEL_NAME);
        if (modelName == null) {
            modelName = RESULTS_TABLE_MODEL_NAME +
                HtmlUtil.getUniqueValue();
            // The model name is kept per page so later requests get the same table model back from
            // the model manager.
            setPageSessionAttribute(RESULTS_TABLE_MODEL_NAME, modelName);
        }

        // Restore model that is still in session (same request or same session)
        ModelManager manager =
                RequestManager.getRequestContext().getModelManager();
        _searchResultsTableModel = (DSSearchTableModel)
                manager.getModel(DSSearchTableModel.class, modelName);

        _searchResultsTableModel.setSearchResults(_searchResults);
        _searchResultsTableModel.repopulateData();
    }

    /**
     * @return the number of results per page
     */
    private String getResultsPerPage() {
        String nRows = (String)getPageSessionAttribute(RESULTS_PER_PAGE);
        if (nRows == null)
            nRows = String.valueOf(DEFAULT_RESULTS_PER_PAGE);
        return nRows;
    }

    /**
     * Gets the options of the baseDN Combo field using the suffixes from
     * the cache.
     */
    private OptionList getBaseDNOptionList() {
        if (_baseDNOptionList == null) {
            _baseDNOptionList = new OptionList();
            _baseDNOptionList.add(new CCOption(ALL_SERVER, ALL_SERVER));

            // Get User suffixes from cache
            boolean isFrozen = ViewBeanUtils.
                        isFrozen(getDirectoryServerInstance());
            SortedSet suffixes = new TreeSet();
            TreeSet userSuffixes = new TreeSet();
            HashMap hmReplicas = new HashMap();

            // A frozen instance gets only the "all server" and "specify" options, with no suffix
            // list.
            if (!isFrozen) {
                    Iterator it = getDirectoryServerInstance().getReplicas().
                    iterator();
                while (it.hasNext()) {
                    ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();

                    // Load in hash & suffix rep as long it is not an subSuffix
                    if (!ViewBeanUtils.isSubSuffix(replica)) {
                        String suffixDN = replica.getSuffix().getDN();
                        userSuffixes.add(suffixDN);
                        hmReplicas.put(suffixDN, replica);
                    }
                }
            }

            // Iterate over suffixes
            Iterator it = userSuffixes.iterator();
            while (it.hasNext()) {
                String suffixDN = (String)it.next();
                ReplicaCacheEntry replica = (ReplicaCacheEntry)hmReplicas.get(suffixDN);

                String numberOfEntries = String.valueOf(
                        ViewBeanUtils.getTotalNumberEntries(replica));
                String args[] = {
                    HtmlUtil.escape(suffixDN),
                    numberOfEntries
                };
                String label = getI18n().getMessage(
                        "general.suffixentries", args);
                _baseDNOptionList.add(new CCOption(label, suffixDN));
            }
            
            _baseDNOptionList.add(new CCOptionSeparator());
            _baseDNOptionList.add(new CCOption(SPECIFY_BASE_DN,
                SPECIFY_BASE_DN));
        }

        return _baseDNOptionList;
    }

    /**
     * Gets list of attribute names from schema used for search conditions.
     */
    private OptionList getConditionAttributeOptionList() {
        if (_conditionAttributeOptionList == null) {
            _conditionAttributeOptionList = new OptionList();

            // Get list of all attributes from schema. We have to know the
            // instance name in order to get the schema
            loadSchemaIfNecessary();
            if (_schema != null) {

                // Part 1: Generate comboList of all names
                Set labels = ViewBeanUtils.createCaseInsensitiveStringSet();
                HashMap hm = new HashMap();
                
                Enumeration e = _schema.getAttributes();
                while (e.hasMoreElements()) {
                    LDAPAttributeSchema attr = (LDAPAttributeSchema)e.
                            nextElement();
                    String attrName = attr.getName();
                    
                    // Generate unique labels from attribute names
                    if (ViewBeanUtils.isRFCSchemaElement(attr) && 
                        !"userPassword".equalsIgnoreCase(attrName)) {
                       String l = getI18n().getMessage(NewDSEntryAttributesView.
                               getLabelForAttribute(attrName));
                       labels.add(l);
                       hm.put(l, attrName);
                    }
                }
                
                // Part 2: Generate preferred search attributes of all names
                for (int i=0; i < PREFERRED_SEARCH_ATTRS.length; i++)  {
                    String attrName =  PREFERRED_SEARCH_ATTRS[i];
                    String l = getI18n().getMessage(NewDSEntryAttributesView.
                                getLabelForAttribute(attrName));
                    _conditionAttributeOptionList.add(new CCOption(l, attrName));
                    // Preferred attributes are listed first, and their labels are removed from the
                    // general list so they do not appear twice.
                    labels.remove(l);
                }
                
                // Part 3: Generate comboList of user-defined names
                Set userAttrNames = ViewBeanUtils.
                        createCaseInsensitiveStringSet();
                e = _schema.getAttributes();
                while (e.hasMoreElements()) {
                    LDAPAttributeSchema attr = (LDAPAttributeSchema)e.
                        nextElement();
                    if (!ViewBeanUtils.isCoreSchemaElement(attr))
                        userAttrNames.add(attr.getName());
                }
                
                Iterator it = userAttrNames.iterator();
                // A separator is added only between two non-empty groups.
                if (it.hasNext() && _conditionAttributeOptionList.size() > 0)
                    _conditionAttributeOptionList.add(new CCOptionSeparator());
                
                while (it.hasNext()) {
                    String attrName = (String)it.next();
                    _conditionAttributeOptionList.add(new CCOption(attrName,
                            attrName));    
                }
                
                // Part 4: Generate comboList of all labels
                if (userAttrNames.size() > 0)
                    _conditionAttributeOptionList.add(new CCOptionSeparator());
                
                it = labels.iterator();
                while (it.hasNext()) {
                    String l = (String)it.next();
                    String attrName = (String)hm.get(l);
                    _conditionAttributeOptionList.add(new CCOption(l, attrName));
                }
            }

            // A list with no attributes would show an empty combo, so a single placeholder option
            // is used instead.
            if (_conditionAttributeOptionList.size() == 0) {
                _conditionAttributeOptionList.add(new CCOption(
                        NO_ATTRIBUTES_FOUND, NO_ATTRIBUTES_FOUND));
            }
        }
        
        return _conditionAttributeOptionList;
    }
    
    /**
     * Loads the schema of the instance if it is not loaded yet and keeps
     * the load error, if any.
     */
    private void loadSchemaIfNecessary() {
        // The previous error is cleared on every call, so only the latest load failure is
        // reported.
        _schemaLoadException = null;

        if (!getDirectoryServerInstance().isSchemaLoaded()) {
            getDirectoryServerInstance().loadSchema();
        }

        _schema = getDirectoryServerInstance().getSchema();

        if (_schema == null) {
            // Keep the error to show it with the instance name
            _schemaLoadException =
                    getDirectoryServerInstance().getLastLoadException();
        }
    }
    
    /**
     * This method checks if the input of the filter fields and returns
     * either the error message as String or null when everything is input
     * properly.
     * @return Error message as String or null
     */
    private String getInputErrorMessage() {
        String errorMsg = null;
        if (SPECIFY_BASE_DN.equals(getDisplayFieldValue(CHILD_BASE_DN_COMBO)) &&
               !ViewBeanUtils.isDN(
                        getDisplayFieldStringValue(CHILD_BASE_DN_TEXTFIELD))) {
            errorMsg = getI18n().getMessage(getSection() + ".invalidbasedn");
        }
        getPropertySheetModel().setErrorProperty("BaseDN", errorMsg != null);
        getPropertySheetModel().setErrorProperty("FilterProperty", false);

        Object fValue = getDisplayFieldValue(CHILD_RADIO_FILTER);
        if (FILTER.equals(fValue)) {
            String filter = getDisplayFieldStringValue(CHILD_FILTER_TEXTAREA);
            try {
                if (!ViewBeanUtils.isValidFilter(filter,
                        getDirectoryServerInstance())) {
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                        getI18n().getMessage(getSection() + ".filternotvalid"));
                    getPropertySheetModel().setErrorProperty("FilterProperty",
                            true);
                }
            } catch (NamingException e) {
                // Ignore the exception and act as if the filter is valid.
            }
        } else if (CONDITIONS.equals(fValue)) {
            // Makes sure all conditions have a value
            int nConditions = getNumberConditions();
            for (int i = 1; i <= nConditions; i++) {
                String value = getDisplayFieldStringValue(
                         CHILD_CONDITION_VALUE_TEXT + i);
                // Every shown condition must have a value. Each empty one adds its own numbered
                // message.
                if (value == null || value.length() == 0) {
                    String arg[] = {String.valueOf(i)};
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, 
                            getI18n().getMessage(getSection() +
                                                 ".noconditionvalue", arg));
                    getPropertySheetModel().setErrorProperty("FilterProperty",
                            true);
                }
            }
        } else if (REPLICATION_CONFLICTS.equals(fValue)) {
            // Nothing to check
        }
        
        // Always add schema load errors
        if (_schemaLoadException != null) {
            String[] args = {getInstanceName(),
                          _schemaLoadException.toString()};
            errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                    getI18n().getMessage("general.errorloadingschema", args));
        }

        return errorMsg;
    }

    /**
     * Replaces the table model with a new one of the search results.
     */
    private void searchAndPopulateTable() throws NamingException {

        // The existing set is cleared in place rather than replaced, so the table model and
        // session entry that point at it see the new results.
        if (_searchResults == null)
            _searchResults = new TreeSet();
        else
            _searchResults.clear();
        _searchingException = null;

        // Perform search in a separate thread so it can be time limited
        final String baseDN = getBaseDN();
        final String filter = getFilter();
        _searchCtx = null;
        // The search runs on its own thread so the request can stop waiting after
        // DEFAULT_TIME_LIMIT. The thread writes _searchCtx, _searchResults and
        // _searchingException, which this method reads only after the join.
        Thread t = new Thread(new Runnable() {
            public void run()  {
                try {
                    _searchCtx = getDirContext();
                    // An empty base DN means "all server": each non-frozen replica suffix is
                    // searched in turn instead of the root.
                    if (baseDN.equals(""))
                        searchRoot(_searchCtx, filter, getAttributes(),
                                _searchResults);
                    else
                        searchSubtree(_searchCtx, baseDN, filter,
                                getAttributes(), _searchResults);

                } catch (NamingException ne) {
                    _searchingException = ne;
                } catch (Exception ex) {
                    ViewBeanUtils.debug(ex);
                }
            }
        });

        // Start thread and wait for it to finish or time limit
        try {
            t.start();
            // Waits at most 20000 ms, which is the same value passed to SearchControls as the
            // server-side time limit.
            t.join(DEFAULT_TIME_LIMIT);
        } catch (InterruptedException x) {
            ViewBeanUtils.debug(x);
        }

        boolean interruptedSearch = false;
        // If the thread is still running, it is interrupted and given up to BACKUP_JOIN_TIME
        // (10000 ms) more to stop, so the request can wait about 30 s in total.
        if (t.isAlive()) {
            t.interrupt();
            interruptedSearch = true;
            try {
                t.join(BACKUP_JOIN_TIME);
            } catch (InterruptedException x) {
                ViewBeanUtils.debug(x);
            }
        }

        // The context is released only if the thread managed to open one. A thread still stuck
        // after the backup join may open it later, and then it is not released here.
        if (_searchCtx != null)
            releaseDirContext(_searchCtx);

        ((DSSearchTableModel)getTableModel()).setSearchResults(_searchResults);
        getTableModel().repopulateData();

        // The time limit is checked first, so a search that timed out is reported as a timeout
        // even if it also stored a NamingException.
        if (interruptedSearch) {
            throw new TimeLimitExceededException();
        } else if (_searchingException != null) {
            throw _searchingException;
        }
    }

    private int getNumberConditions() {

        Integer conditions = (Integer)getPageSessionAttribute(
                NUMBER_CONDITIONS);
        int nConditions;
        if (conditions == null) {
            nConditions = 1;
        } else {
            nConditions = conditions.intValue();
        }
        return nConditions;
    }

    /**
     * Updates and searchResults with sub-tree search results for all base DNs.
     * @param ctx Context to search
     * @param filter Search filter
     * @param attrs Attributes to return
     * @param searchResults Final results are added to this collection
     */
    private void searchRoot(DirContext ctx, String filter, String[] attrs,
            Set searchResults) throws NamingException {

        // Searching the root is the same thing as searching all of the
        // suffixes.
        boolean isFrozen = ViewBeanUtils.isFrozen(getDirectoryServerInstance());

        if (!isFrozen) {
            // Search the sub-tree of each suffix
            Iterator it = getDirectoryServerInstance().getReplicas().
                    iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                String suffixDN = replica.getSuffix().getDN();
                try {
                    updateResults(ctx, suffixDN, SearchControls.SUBTREE_SCOPE,
                            filter, attrs, searchResults);
                } catch (NameNotFoundException nnfe) {
                    // Ignore suffixes that cannot be found
                }
            }
        }
    }

    private void searchSubtree(DirContext ctx, String baseDN, String filter,
            String[] attrs, Set searchResults) throws NamingException {
        updateResults(ctx, baseDN, SearchControls.SUBTREE_SCOPE, filter,
                attrs, searchResults);
    }

    private void updateResults(DirContext ctx, String baseDN, int scope,
            String filter, String[] attrs, Set searchResults)
            throws NamingException {

        SearchControls controls = new SearchControls();
        // Asks the server for one more entry than the remaining budget allows, so reaching the cap
        // still shows up as a limit hit rather than a silent stop. For example, with 1000 as the
        // cap and 400 results already collected, the count limit is 601.
        controls.setCountLimit(DEFAULT_SIZE_LIMIT -
                searchResults.size() + 1);
        controls.setSearchScope(scope);
        controls.setReturningAttributes(getAttributes());
        controls.setTimeLimit(DEFAULT_TIME_LIMIT);

        // Set the referral environment to "ignore" while searching,
        // otherwise a PartialResultException may be thrown.
        Object oldRefValue = ctx.getEnvironment().get(Context.REFERRAL);
        // The referral setting is changed on a shared context, so every exit from this method,
        // normal or by NamingException, restores the previous value or removes the key if there
        // was none.
        ctx.addToEnvironment(Context.REFERRAL, "ignore");

        try {
            NamingEnumeration en = ctx.search(DN.getJNDIName(baseDN), filter,
                    controls);

            // Check if current thread has been interrupted (time limit exceeded)
            if (!Thread.currentThread().isInterrupted()) {
                // The loop stops as soon as the search thread is interrupted by the time limit in
                // searchAndPopulateTable, so no more results are added after the page has given up
                // waiting.
                while (en.hasMore() && !Thread.currentThread().isInterrupted()) {
                    SearchResult sr = (SearchResult)en.next();
                    // Checks the total across all suffixes searched so far. Once 1000 results are
                    // held, the next entry raises SizeLimitExceededException, which
                    // doSearchRequest reports as a warning, not an error.
                    if (searchResults.size() >= DEFAULT_SIZE_LIMIT)
                        throw new SizeLimitExceededException();

                    // Add only if not interrupted in the meantime
                    if (!Thread.currentThread().isInterrupted()) {
                        // Results go into a sorted set, so an entry seen twice under the same
                        // ordering is kept once. The base DN is stored with each result.
                        searchResults.add(new DSSearchResult(sr, baseDN));
                    }
                }
            }
        } catch (NamingException ne) {
            // Restore previous referral setting
            if (oldRefValue != null) {
                ctx.addToEnvironment(Context.REFERRAL, oldRefValue);
            } else {
                ctx.removeFromEnvironment(Context.REFERRAL);
            }
            
            // rethrow
            throw ne;
        }

        // Restore previous referral setting
        if (oldRefValue != null) {
            ctx.addToEnvironment(Context.REFERRAL, oldRefValue);
        } else {
            ctx.removeFromEnvironment(Context.REFERRAL);
        }
    }

    private String getBaseDN() {

        Object comboValue = getDisplayFieldValue(CHILD_BASE_DN_COMBO);
        String dn;
        if (SPECIFY_BASE_DN.equals(comboValue))
            dn = getDisplayFieldStringValue(CHILD_BASE_DN_TEXTFIELD);
        else if (ALL_SERVER.equals(comboValue))
            dn = "";
        else
            dn = (String)comboValue;
        return dn;
    }

    /**
     * Builds the search filter from the filter fields.
     */
    private String getFilter() {

        Object fValue = getDisplayFieldValue(CHILD_RADIO_FILTER);
        String filter;

        if (FILTER.equals(fValue)) {
            filter = getDisplayFieldStringValue(CHILD_FILTER_TEXTAREA);
        } else if (CONDITIONS.equals(fValue)) {
            StringBuffer buffer = new StringBuffer();
            int nConditions = getNumberConditions();
            // With one condition there is no enclosing operator: a single cn equals "a" gives
            // (cn=a). With two conditions under "all", the result is (&(cn=a)(sn=b)).
            if (nConditions > 1) {
                if (ALL_CONDITIONS.equals(getDisplayFieldValue(CHILD_COMBO_FILTER)))
                    buffer.append("(&");
                else
                    buffer.append("(|");
            }

            String attr, value;
            Object typeValue;
            for (int i = 1; i <= nConditions; i++) {
                attr = getDisplayFieldStringValue(CHILD_ATTRIBUTE_COMBO + i);
                typeValue = getDisplayFieldValue(CHILD_CONDITION_TYPE_COMBO + i);
                value = getDisplayFieldStringValue(
                        CHILD_CONDITION_VALUE_TEXT + i);

                if (EQUALS.equals(typeValue)) {
                    buffer.append("(" + attr + "=" + value + ")");
                } else if (DOES_NOT_EQUAL.equals(typeValue)) {
                    buffer.append("(!(" + attr + "=" + value + "))");
                } else if ("*".equals(value)) {
                    buffer.append("(" + attr + "=*)");
                } else {
                    // "Contains" wraps the value in wildcards. For example, cn and "jo" give
                    // (cn=*jo*), while a lone "*" gives a presence test, (cn=*). The value is
                    // inserted exactly as typed.
                    buffer.append("(" + attr + "=" + "*" + value + "*)");
                }
            }

            if (nConditions > 1) {
                buffer.append(")");
            }

            // entire filter is built up
            filter = buffer.toString();
        } else if (REPLICATION_CONFLICTS.equals(fValue)) {
            // Finds entries flagged as replication conflicts or glue entries, whatever the other
            // fields hold.
            filter = "(|(nsds5ReplConflict=*)(objectClass=glue))";
        } else {
            // The radio only offers CONDITIONS, FILTER and REPLICATION_CONFLICTS, so any other
            // value means the page state is inconsistent.
            throw new IllegalStateException("Unknown value for filter radio: " +
                    fValue);
        }

        return filter;
    }

    private String[] getAttributes() {
        return ATTRIBUTES;
    }

    /**
     * Removes the specified condition number that button was clicked on and
     * shifts all remaining conditions up to fill in the gap (to left).
     * @param toRemove Number condition to remove.
     */
    private void removeCondition(int toRemove) {

        Integer conditionNumber = (Integer)getPageSessionAttribute(
                NUMBER_CONDITIONS);
        if (conditionNumber == null)
            conditionNumber = new Integer(1);

        int source;   // Number of the condition copied into condition i
        // Copies each condition after toRemove into the slot before it. For example, with 3
        // conditions and toRemove 1, slot 1 takes 2 and slot 2 takes 3. The last slot is dropped
        // because the caller lowers the count.
        for (int i = toRemove; i < conditionNumber.intValue(); i++) {

            // Get value of i from source values
            source = i + 1;
            String attribute = getDisplayFieldStringValue(
                    CHILD_ATTRIBUTE_COMBO + source);
            String type = getDisplayFieldStringValue(
                    CHILD_CONDITION_TYPE_COMBO + source);
            String value = getDisplayFieldStringValue(
                    CHILD_CONDITION_VALUE_TEXT + source);

            setDisplayFieldValue(CHILD_ATTRIBUTE_COMBO + i, attribute);
            setDisplayFieldValue(CHILD_CONDITION_TYPE_COMBO + i, type);
            setDisplayFieldValue(CHILD_CONDITION_VALUE_TEXT + i, value);
        }
    }

    /**
     * Sets the page title; does nothing until the instance name is known.
     */
    private void initTitleModel() {

        if (getInstanceName() != null) {
            String title;
            if (isResultsPage()) {
                String baseDN = getBaseDN();
                // An empty base DN means all suffixes, which uses a title with no DN in it.
                if (baseDN.equals("")) {
                    title = getI18n().getMessage(
                        "dssearchresults.pagetitleallsuffixes",
                        new String[] { getInstanceName() });
                } else {
                    String[] args = { baseDN, getInstanceName() };
                    title = getI18n().getMessage(
                        "dssearchresults.pagetitle", args);
                }
            } else {
                String[] arg = {getInstanceName()};
                title = getI18n().getMessage(
                        "dssearch.pagetitle", arg);
            }

            getPageTitleModel().setPageTitleText(title);
        }
    }
    
    /**
     * Checks the input, runs the search and forwards to the page.
     */
    private void doSearchRequest(RequestContext context) {
        // Check error and return if error exists
        String errorMessage = getInputErrorMessage();
        boolean isLimitMessage = false;
        if (errorMessage == null) {
            // Ready to fetch results and present to page
            setPageSessionAttribute(IS_RESULTS_PAGE, Boolean.TRUE);
            // The rows per page chosen in this submit take effect before the sheet is rebuilt,
            // because the table's maxRows is read from it.
            setPageSessionAttribute(RESULTS_PER_PAGE,
                    getDisplayFieldStringValue(CHILD_RESULTS_PER_PAGE_COMBO));
            regeneratePropertySheetModel();
            initTitleModel();
            initModelsOnPropertySheetModel(getPropertySheetModel());
            
            // These errors are expected and caught so no debugging code in
            // them or printstack trace.
            try {
                searchAndPopulateTable();

            } catch (NameNotFoundException nnfe) {
                String[] arg = {getBaseDN()};
                errorMessage = getI18n().getMessage(getSection() +
                            ".namenotfound", arg);

            } catch (SizeLimitExceededException slee) {
                String[] arg = {String.valueOf(DEFAULT_SIZE_LIMIT)};
                errorMessage = getI18n().getMessage(getSection() +
                        ".sizelimitexceeded", arg);
                isLimitMessage = true;

            } catch (TimeLimitExceededException tlee) {
                String[] arg = {String.valueOf(
                        DEFAULT_TIME_LIMIT / 1000)};    // in seconds
                errorMessage = getI18n().getMessage(getSection() +
                        ".timelimitexceeded", arg);

            } catch (NamingException ne) {
                String arg[] = {ne.toString()};
                errorMessage = getI18n().getMessage(getSection() +
                    ".errorsearching", arg);
            }

        }

        // Stored even when null, so an earlier message is cleared on a successful search.
        setPageSessionAttribute(ERROR_MESSAGE, errorMessage);
        setPageSessionAttribute(IS_LIMIT_MESSAGE,
                isLimitMessage ? Boolean.TRUE : Boolean.FALSE);
        forwardTo(context);
    }

    /**
     * @return true if results page was called from dssuffix.jsp table
     */
    private boolean isCalledFromSuffixTable() {
        return Boolean.TRUE.equals(getPageSessionAttribute(CALLED_FROM_SUFFIX));
    }
}
