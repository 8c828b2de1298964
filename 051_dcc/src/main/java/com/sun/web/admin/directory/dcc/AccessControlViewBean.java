package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionGroup;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletException;

/**
 * This class provides simple extension of InstanceGlobalViewBean features. It
 * adds creates/deletes/ID fields.
 *
 */
public abstract class AccessControlViewBean extends InstanceGlobalViewBean {
    /**
     * Reference to table model used to display ACIs.
     */
    private AccessControlTableModel _tableModel = null;
    /**
     * Array of filters to be placed in filter dropdown menu; such as:
     *   -----------
     *   System-defined
     *   User-defined
     *   -----------
     *   {Suffix-1}
     *   {Suffix-2}
     *   ...
     */
    private OptionList _tableFilters;
    /**
     * Error message for error in advanced filter.
     */
    private String _advancedFilterErrMsg;
    /**
     * True if error was limit error.
     */
    private boolean _isLimitError;

    /* name of option group with suffices for top dropdown menu filter */
    static final String SUFFIX_FILTER = "SuffixFilter";
    /* advanced filter (model for advanced filter dialog) */
    static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD =
        "AdvancedFilterHiddenField";
    /* advanced filter (field for advaced filter pop up dialog) */
    static final String CHILD_ADVANCED_FILTER_HREF = "AdvancedFilterHref";
    /* advanced filter (viewbean for advaced filter pop up dialog) */
    static final String CHILD_ADVANCED_FILTER_VIEW = "AdvancedFilterView";
    /* delete confirmation hidden field */
    private static final String CHILD_DELETE_CONFIRMATION_HIDDEN =
        "DeleteConfirmationHidden";
    /* new ACI launcher */
    private static final String CHILD_NEW_ACI_LAUNCHER_HREF =
        "NewACILauncherHref";
    /* delete launcher */
    private static final String CHILD_DELETE_LAUNCHER_HREF =
        "DeleteLauncherHref";
    /* read-write state attribute */
    private static final String CHILD_READ_WRITE_STATE = "ReadWriteState";
    /* Advanced Filter error message */
    private static final String CHILD_ADVANCED_FILTER_ERROR_MESSAGE =
        "AdvancedFilterErrorMessage";
    /**
     * Name of href in table to launch individual access control editor.
     */
    static final String CHILD_ACI_HREF = "ACIHref";
    /**
     * Name of hidden field that stores ACI ID ("label").
     */
    static final String CHILD_ID_HIDDEN = "ACIID";
    /**
     * Name of hidden field that stores ACI location.
     */
    static final String CHILD_ACI_LOCATION_HIDDEN = "ACILocation";

    /**
     * Name of filter that displays only builtin ACIs in a table
     */
    static final String BUILT_IN_FILTER = "builtin";
    /**
     * Name of filter that displays only user defined ACIs in a table
     */
    static final String USER_DEFINED_FILTER = "userdefined";
    /**
     * Page session key of the dropdown filter selection.
     */
    private static final String FILTER_VALUE = "FilterValue";
    /**
     * Prefix of the unique name for the New ACI wizard.
     */
    private static final String NEW_ACI_WIZARD_NAME = "New ACI Wiz Name";

    /**
     * Page session key holding the session attribute name under which the
     * set of selected ACI IDs is passed to the delete operation.
     * The attribute is removed once it has been read.
     */
    protected static final String INFO_PASSER_IN_SESSION = "Info passer";


    /**
     * Constructs the view bean.
     *
     * @param mainUrl
     *            the main URL
     * @param notAccessibleUrl
     *            the view not accessible URL
     * @param notRunningUrl
     *            the view not running URL
     */
    public AccessControlViewBean(String mainUrl, String notAccessibleUrl,
        String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }

    /**
     * Returns set of replicas to fill in top dropdown filter option group
     * named SUFFIX_FILTER.
     */
    abstract Set getReplicas();

    /**
     * Returns class of model for table model to display ACIs
     * of given scope.
     */
    abstract Class getTableModelClass();

    /**
     * Refreshes table contents.
     */
    protected void updateContentsForRefresh() {
        // Restore table state, unselect all selected entries
        // then do repopulation of table model data.
        restoreTableState();
        unselectTable(getTableModel());
        getTableModel().repopulateData();
    }

    /**
     * Handles basic filter request.
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        restoreTableState();
        forwardTo(getRequestContext());
    }

    /**
     * Handles advanced filter request.
     */
    public void handleAdvancedFilterHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        String dn = (String)getDisplayFieldStringValue(
            CHILD_ADVANCED_FILTER_HIDDEN_FIELD);
        setPageSessionAttribute(CHILD_ADVANCED_FILTER_HIDDEN_FIELD, dn);
        _advancedFilterErrMsg = getErrorMessageForAdvancedFilter(dn);
        if (_advancedFilterErrMsg == null)
            setDisplayFieldValue("FilterMenu", "advancedFilterOption");
        else
            setDisplayFieldValue("FilterMenu", "allItemsOption");
        restoreTableState();
        forwardTo(getRequestContext());
    }

    /**
     * Handles table button 1 request callback. This is the "New ACI" button.
     */
    public void handleTableButton1Request(RequestInvocationEvent event)
        throws ServletException, IOException {
        forwardTo(getRequestContext());
    }

    /**
     * Handles table button 2 request callback. This is the "Delete" button.
     */
    public void handleTableButton2Request(RequestInvocationEvent event)
        throws ServletException, IOException {
        forwardTo(getRequestContext());
    }

    /**
     * Handles hidden button 3 request callback. Stores the selected ACI IDs
     * in the session for the delete operation.
     */
    public void handleTableButton3Request(RequestInvocationEvent event)
        throws ServletException, IOException {
        // Selection is read here, before forwarding, because the delete launcher runs in a
        // separate request and only sees what is left in the session.
        HashSet acis = getSelectedACIIDs();

        // Put it in session and get the id back.
        String id = (String)this.getPageSessionAttribute(INFO_PASSER_IN_SESSION);
        // The key is the per-display unique value stored by beginDisplay; a missing page session
        // value would store the set under a null name.
        getSession().setAttribute(id, acis);

        forwardTo(getRequestContext());
    }

    /**
     * Handles new ACI launcher href request callback. This is the NewACI button
     * callback processing method.
     */
    public void handleNewACILauncherHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        NewDSACIViewBean view = (NewDSACIViewBean)
            getViewBean(NewDSACIViewBean.class);
        view.setPageSessionAttribute("instance id", getInstanceID());
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    /**
     * Creates identity-specific delete ACI operation.
     */
    abstract DeleteACIsOperation createDeleteAciOperation();

    /**
     * Handles delete pop up launcher href request. This method starts the
     * delete operation and forwards to the progress page.
     */
    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // If server is deleted, return error message.
        if (getInstance() == null)
            forwardToErrorMessage(event, "general.serverdoesnotexist",
                StartServerOperation.getCloseListeners());
        else {
            // This blocks until button 3 has put the set into the session, polling every 100 ms
            // for at most 30 seconds, so the two requests must share the same info passer key.
            Set acis = getACIIDsInSession();

            ProgressViewBean progressPage = (ProgressViewBean)
                getViewBean(ProgressViewBean.class);
            // A unique suffix keeps concurrent progress pages in one session from overwriting each
            // other's model.
            String progressModelName = "Progress Model" +
                HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();

            progressModel.setValue("Masthead Source",
                "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                getSection() + ".delete.masthead.altText");
            progressModel.setValue("Window Title",
                getSection() + ".delete.progress.window.title");

            String[] arg = { getInstanceName() };
            progressModel.setValue("Page Title",
                this.getI18n().getMessage(getSection() +
                ".delete.progress.page.title", arg));

            // Create operation with progress model and initiate operation.
            DeleteACIsOperation op = createDeleteAciOperation();
            op.setACIIDs(acis);
            op.setServer(getInstance());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            op.setSession(getSession());
            // The operation is started before the progress page is shown, so the page can observe
            // it already running through the "Operation" value.
            op.start();
            progressModel.setValue("Operation", op);

            // Initiate progress page dispatch. The model is passed to the
            // progress page through the session.
            progressPage.setPageSessionAttribute("Model Name",
                progressModelName);
            // The progress page finds its model only through this session attribute, named by the
            // page session "Model Name" value set just above.
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        }
    }


    /**
     * Callback for displaying page. This method is performing the following:
     * <ol>
     * <li> Filter value retrieval from filter dropdown menu
     * <li> Setting the filter on the table model and repopulating it
     * <li> Setup of table filter state and error alert
     * <li> Setup of read-write information
     * </ol>
     *
     * @param event
     *            the DisplayEvent
     * @throws ModelControlException
     *             if an error occurs
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Generate session info passer Id: it names the session attribute
        // holding the selected ACI IDs, which is removed as soon
        // as it has been used.
        setPageSessionAttribute(
                AccessControlViewBean.INFO_PASSER_IN_SESSION,
                String.valueOf(HtmlUtil.getUniqueValue()));

        // Without a server instance the filter, alert and read-write setup is skipped, and only
        // the children registered for that case exist.
        if (getInstance() != null) {
            // If advanced filter is applied, use the advanced filter value
            // stored in page session; otherwise use the basic filter value
            // from the dropdown menu.
            String filter = (String)getDisplayFieldValue("FilterMenu");
            AccessControlTableModel tableModel =
                (AccessControlTableModel)getTableModel();
            boolean isAdvancedFilter = false;
            boolean isBasicFilter = false;
            // A null dropdown value is treated as "All Items".
            if (filter == null)
                filter = "allItemsOption";
            else if (filter.equals("advancedFilterOption")) {
                // The advanced filter value is the DN saved in page session by the advanced filter
                // request, not the dropdown text.
                filter = getAdvancedFilterValue();
                isAdvancedFilter = true;
            } else if (!filter.equals("allItemsOption"))
                isBasicFilter = true;
            // For the advanced filter this compares the DN, so it is false in that case.
            boolean filterAll = filter.equals("allItemsOption");
            // Set filter on table model.
            if (!filter.equals(tableModel.getFilter())) {
                // option is in options (either computed or advanced filter
                // or is "allItemsOption")
                if (ViewBeanUtils.isValueInOptions(filter, getTableFilters()) ||
                    isAdvancedFilter || filterAll) {
                    tableModel.setFilter(filter);
                    tableModel.repopulateData();
                    // Page session remembers the option name rather than the DN for the advanced
                    // case, so createTableModel can re-read the DN later.
                    if (isAdvancedFilter)
                        setPageSessionAttribute(FILTER_VALUE,
                            "advancedFilterOption");
                    else
                        setPageSessionAttribute(FILTER_VALUE, filter);
                }
            }
            // Set table model attributes
            if (_advancedFilterErrMsg == null) {
                if (isAdvancedFilter) {
                    // Active is first cleared and then set, and availability is set again further
                    // down whenever the advanced filter is chosen, even when it had an error.
                    tableModel.setAdvancedFilterAvailable(false);
                    tableModel.setAdvancedFilterActive(false);
                    tableModel.setAdvancedFilterActive(true);
                }
                else if (isBasicFilter) {
                    tableModel.setBasicFilterActive(true);
                    tableModel.setBasicFilterLabel(getI18n().getMessage(
                        "general.basicfilterlabel"));
                }
            }
            // Runs even when the advanced filter reported an error, so the advanced filter stays
            // offered to the user.
            if (isAdvancedFilter)
                tableModel.setAdvancedFilterAvailable(true);
            // Display table error if exists
            String errorMessage = getErrorMessage(tableModel);
            if (errorMessage == null)
                resetAlertMessage();
            else if (_isLimitError)
                setAlertMessage("warning",
                    getI18n().getMessage("general.displaylimiterror.summary"),
                    errorMessage);
            else
                setAlertMessage("error",
                    getI18n().getMessage("general.error.summary"),
                    errorMessage);
            // Set readwrite information
            if (ViewBeanUtils.isFrozen(getInstance())) {
                setInfoMessage("info", getSection() + ".frozen.summary",
                    getSection() + ".frozen.detail");
                setDisplayFieldValue(CHILD_READ_WRITE_STATE, "frozen");
            } else if (ViewBeanUtils.isReadOnly(getInstance())) {
                setInfoMessage("info", getSection() + ".readonly.summary",
                    getSection() + ".readonly.detail");
                setDisplayFieldValue(CHILD_READ_WRITE_STATE, "readonly");
            } else {
                setInfoMessage(null, null, null);
                setDisplayFieldValue(CHILD_READ_WRITE_STATE, "readwrite");
            }
            // A null value here clears any message from a previous display.
            setDisplayFieldValue(CHILD_ADVANCED_FILTER_ERROR_MESSAGE,
                _advancedFilterErrMsg);
        }
        // The superclass display runs last, after all fields and alerts of this page are set.
        super.beginDisplay(event);
    }

    /**
     * Returns advanced filter value.
     */
    public String getAdvancedFilterValue() {
        return (String)getPageSessionAttribute(
            CHILD_ADVANCED_FILTER_HIDDEN_FIELD);
    }

    /**
     * Checks if specified entry exists.
     */
    public boolean entryExists(String dn) {
        // Any failure while checking, including a lookup error, is reported as the entry not
        // existing.
        boolean exists = false;
        try {
            ServerCacheEntry server = getInstance();
            if (server != null) {
                try {
                    exists = ViewBeanUtils.entryExists(dn,
                        ViewBeanUtils.getDirContext(server, getSession()));
                } catch (Exception ex) {
                }
            } else
                ViewBeanUtils.printStackTrace();
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
        return exists;
    }

    /* ---------------- PROTECTED/PRIVATE PART ----------------- */

    /**
     * Initializes properties.
     */
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);
    }

    /**
     * Returns table filters.
     */
    protected OptionList getTableFilters() {
        // The list is built once per view bean instance; later frozen state or replica changes are
        // not picked up by this instance.
        if (_tableFilters == null) {
            _tableFilters = new OptionList();

            // Add builtin and userdefined filters
            _tableFilters.add(new CCOptionSeparator());
            _tableFilters.add(new CCOption(getSection() + "." +
                BUILT_IN_FILTER, BUILT_IN_FILTER));
            _tableFilters.add(new CCOption(getSection() + "." +
                USER_DEFINED_FILTER, USER_DEFINED_FILTER));

            // Suffix filters appear only if server is not frozen
            boolean isFrozen = ViewBeanUtils.isFrozen(getInstance());
            // A frozen server shows only the builtin and user-defined options, without the suffix
            // group.
            if (!isFrozen) {

                // Add separator before suffix filters
                _tableFilters.add(new CCOptionSeparator());

                // Create set of unique comparable suffix names
                SortedSet suffixNames = new TreeSet();

                // Compute replicas and add to replicas section of top filter
                // option menu.
                if (getInstance() != null) {
                    Set replicas = getReplicas();
                    Iterator it = replicas.iterator();

                    // Get ordered set of suffix names
                    while (it.hasNext()) {
                        ReplicaCacheEntry replica =
                            (ReplicaCacheEntry)it.next();
                        suffixNames.add(replica.getSuffix().getDN());
                    }
                }
                // If suffixes exist, add them to group option, otherwise
                // add none defined.
                CCOptionGroup suffixOption;
                if (suffixNames.size() > 0) {
                    suffixOption = new CCOptionGroup(getSection() +
                        ".suffixFilter", SUFFIX_FILTER);
                    Iterator it = suffixNames.iterator();
                    while (it.hasNext()) {
                        String suffixName = (String)it.next();
                        suffixOption.add(new CCOption(suffixName, suffixName,
                            false));
                    }
                } else
                    suffixOption = new CCOptionGroup(getSection() +
                        ".suffixnonedefined", SUFFIX_FILTER);

                // Add suffices to filter - at this point we always have valid
                // option group either with given suffix or with "none defined".
                _tableFilters.add(suffixOption);
            }
        }
        return _tableFilters;
    }

    /**
     * Registers children.
     */
    protected void registerChildren() {
        super.registerChildren();
        // With no server instance only the three hrefs are registered, so the other children must
        // not be referenced then.
        if (getInstance() != null) {
            registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_NEW_ACI_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_DELETE_CONFIRMATION_HIDDEN,
                CCHiddenField.class);
            registerChild(CHILD_ADVANCED_FILTER_ERROR_MESSAGE,
                CCHiddenField.class);
            registerChild(CHILD_ADVANCED_FILTER_HIDDEN_FIELD,
                CCHiddenField.class);
            registerChild(CHILD_READ_WRITE_STATE, CCHiddenField.class);
            registerChild(CHILD_ADVANCED_FILTER_HREF, CCHref.class);
            registerChild(CHILD_ADVANCED_FILTER_VIEW,
                DSACIAdvancedFilterView.class);
        } else {
            registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_NEW_ACI_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_ADVANCED_FILTER_HREF, CCHref.class);
        }
    }

    /**
     * Creates children.
     */
    protected View createChild(String name) {
        View o;

        // button 1 is the new ACI wizard launcher
        if (name.equals("TableButton1")) {
            // Create model for Wizard Tab set
            CCWizardWindowModel newACIModel = createNewACIModel();
            // TableButton1 is the wizard window itself, with a new model built each time it is
            // created.
            o = new CCWizardWindow(this, newACIModel, name, getSection() +
                ".TableButton1");
        } else if (name.equals(CHILD_DELETE_LAUNCHER_HREF)
          || name.equals(CHILD_NEW_ACI_LAUNCHER_HREF)) {
            // Both launchers open as popups, which is how the delete and new ACI flows run outside
            // this page.
            o = new CCHref(this, name, null);
            ((CCHref)o).setIsPopup(true);
        } else if (name.equals(CHILD_DELETE_CONFIRMATION_HIDDEN)) {
            String msg = getI18n().getMessage(
                getSection() + ".confirmationdelete");
            o = new CCHiddenField(this, name, msg);
        } else if (name.equals(CHILD_ADVANCED_FILTER_ERROR_MESSAGE)
            || name.equals(CHILD_READ_WRITE_STATE)) {
            o = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_ADVANCED_FILTER_HIDDEN_FIELD)) {
            o = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_ADVANCED_FILTER_HREF)) {
            o = new CCHref(this, name, null);
        } else if (name.equals(CHILD_ADVANCED_FILTER_VIEW))
            o = new DSACIAdvancedFilterView(this, name);
        else
            o = super.createChild(name);
        return o;
    }

    /**
     * Returns table model and initializes it if necessary.
     */
    protected ActionTableModel getTableModel() {
        if (_tableModel == null)
            createTableModel();
        return _tableModel;
    }


    /**
     * Creates table model.
     */
    private void createTableModel() {
        // The model name is kept in page session so the same model is fetched from the
        // ModelManager on later requests of this page.
        String modelName = (String)getPageSessionAttribute("Table Model Name");
        if (modelName == null) {
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }
        ModelManager manager =
            RequestManager.getRequestContext().getModelManager();
        _tableModel = (AccessControlTableModel)
            manager.getModel(getTableModelClass(), modelName);
        // set current server entry
        _tableModel.setServer(getInstance());

        // set the filter (basic, advanced or All Items)
        String filter = (String)getPageSessionAttribute(FILTER_VALUE);
        if (filter == null)
            filter = "allItemsOption";
        // A stored advanced filter is replaced by its DN; any other stored value not among the
        // options falls back to "All Items".
        if (filter.equals("advancedFilterOption")) {
            filter = getAdvancedFilterValue();
            _tableModel.setFilter(filter);
        } else if (ViewBeanUtils.isValueInOptions(filter, getTableFilters()))
            _tableModel.setFilter(filter);
        else
            _tableModel.setFilter("allItemsOption");

        _tableModel.repopulateData();
    }

    /**
     * Creates New ACI model.
     */
    private CCWizardWindowModel createNewACIModel() {
        String section = getSection();
        CCWizardWindowModel newACIModel = new CCWizardWindowModel();

        // give bundle:wizard properties to the window model
        newACIModel.setValue("wizWinMsthdSrc",
            "general.dialog.masthead.logo");
        newACIModel.setValue("wizWinMsthdAlt",
            section + ".newaciwizard.masthead.altText");
        newACIModel.setValue("wizWinBaseName",
            "com.sun.web.admin.directory.dcc.resources.Resources");
        newACIModel.setValue("wizWinBundleId", "bundle");
        newACIModel.setValue("wizWinTitle",
            section + ".newaciwizard.title");
        newACIModel.setValue("wizWinHeight",
            new Integer(575));
        newACIModel.setValue("wizWinWidth",
            new Integer(685));

        // Class name for wizard (identity-defined)
        newACIModel.setValue("wizClassName", getNewACIWizardClassName());
        newACIModel.setValue("wizPassPageSession", "false");
        // pass the encoded instance id to the wizard so that it can find
        // the right server
        try {
            String instanceID = getInstanceID();
            String encodeinstanceID = instanceID;
            // The instance id is URL-encoded as UTF-8; if that fails, the wizard gets no instance
            // id value at all.
            encodeinstanceID = URLEncoder.encode(instanceID, "UTF-8");
            newACIModel.setValue(NewACIWizard.INSTANCE_ID,
                    encodeinstanceID);
        } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
        }

        // unique wizard name
        String uniqueName = NEW_ACI_WIZARD_NAME + HtmlUtil.getUniqueValue();
        newACIModel.setValue("wizName", uniqueName);

        return newACIModel;
    }

    /**
     * Returns identity-defined new ACI class name (wizard).
     */
    abstract String getNewACIWizardClassName();

    /**
     * Returns error message for the last table load error, or
     * <code>null</code> if there is none: size limit, time limit
     * or unexpected error.
     */
    private String getErrorMessage(AccessControlTableModel tableModel) {
        // Reset on every call so the flag describes only the current load error.
        _isLimitError = false;
        ACICacheException ex = tableModel.getLastLoadException();
        String errorMsg;
        if (ex != null) {
            // Get error code and root cause.
            int errorCode = ex.getErrorCode();
            if (errorCode == ACICacheException.ERROR_SIZE_LIMIT_EXCEEDED) {
                // A size limit is not reported while only builtin ACIs are shown.
                if (tableModel.getFilter().equals(BUILT_IN_FILTER))
                    errorMsg = null;
                else {
                    // The limit numbers shown, 500 entries and 20 seconds, are fixed in the text
                    // and must match the limits actually used when loading.
                    String[] arg = { String.valueOf(500) };
                    errorMsg = getI18n().getMessage(getSection() +
                        ".errorsizelimit", arg);
                    _isLimitError = true;
                }
            } else if (errorCode ==
                ACICacheException.ERROR_TIME_LIMIT_EXCEEDED) {
                String[] arg = { String.valueOf(20) };
                errorMsg = getI18n().getMessage(getSection() +
                    ".errortimelimit", arg);
            } else {
                // Assumes any other error carries a root cause; a null cause would throw here.
                String[] arg = { ex.getRootCause().toString() };
                errorMsg = getI18n().getMessage(getSection() +
                    ".unexpectederror", arg);
            }
        } else
            errorMsg = null;
        return errorMsg;
    }

    /**
     * Returns advanced filter error message.
     *
     * @param dn DN for the advanced filter.
     * @return <code>String</code> containing error message or <code>null</code>
     * if no errors.
     */
    private String getErrorMessageForAdvancedFilter(String dn) {
        String errorMessage = null;
        // Existence is looked up only for a syntactically valid DN.
        if ((dn == null) || !ViewBeanUtils.isDN(dn))
            // Empty or invalid string.
            errorMessage = getI18n().getMessage(
                getSection() + ".invaliddn");
        else {
            // If valid DN, check if this entry exists.
            if (!entryExists(dn)) {
                String[] args = { getInstanceName(), dn };
                errorMessage = getI18n().getMessage(
                    getSection() + ".couldnotfindentry", args);
            }
        }
        return errorMessage;
    }

    /**
     * Returns set of ACI IDs that have been selected for the delete
     * operation.
     */
    private HashSet getSelectedACIIDs() {
        HashSet acis = new HashSet();
        // Based on table model construct acis to be deleted.
        restoreTableState();
        for (int i = 0; i < getTableModel().getNumRows(); i++) {
            if (getTableModel().isRowSelected(i)) {
                // Get aci ID
                getTableModel().setRowIndex(i);
                // The ID is read from the current row, so the row index must be set before this
                // call; rows without an ID are skipped.
                String id = (String)getTableModel().getValue(CHILD_ID_HIDDEN);
                if (id != null)
                    acis.add(id);
            }
        }
        return acis;
    }

    private Set getACIIDsInSession() {
        // The id which references to set of acis is shared by the jsp/vb.
        String id = (String)this.getPageSessionAttribute(INFO_PASSER_IN_SESSION);

        // Repeat the look-up until we get the attribute, the attribute is
        // removed once we find it.
        HashSet ids = null;
        // A set not stored within 30 seconds is taken as empty.
        long deadline = System.currentTimeMillis() + 30000;
        while (ids == null) {
            // The attribute is removed once it has been read, so each set is consumed by exactly
            // one delete.
            ids = (HashSet)getSession().getAttribute(id);
            if (ids != null)
                getSession().removeAttribute(id);
            else if (System.currentTimeMillis() >= deadline)
                ids = new HashSet();
            else {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }
        }
        return ids;
    }
}
