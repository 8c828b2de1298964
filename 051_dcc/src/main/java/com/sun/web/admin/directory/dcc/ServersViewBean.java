package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionGroup;
import com.sun.web.ui.view.html.CCOptionSeparator;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * Abstract superclass for all ViewBeans that show a table of Servers with
 * action buttons. Many methods only have subclass specialization and thus
 * should be declared with default scope or protected scope so that the
 * subclasses can override them but this class's internals can control
 * calling them.
 */
public abstract class ServersViewBean extends GlobalViewBean {

    /**
     * Basic implementation of button handling - just forward to the same page.
     */
    public void handleTableButton1Request(RequestInvocationEvent event)
                throws ServletException, IOException  {
        // Redisplays the same page with no other effect. Subclasses override this for real
        // actions.
        forwardTo(getRequestContext());
    }

    /**
     * Handle this button by showing an error message that tells the user
     * that start requires browsers with support for dynamic JavaScript.
     */
    public void handleTableButton2Request(RequestInvocationEvent event)
            throws ServletException, IOException  {
        // Reached only when the button's onclick script did not cancel the submit.
        setAlertMessage("error",
            getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));

        forwardTo(getRequestContext());
    }

    /**
     * Handle this button by showing an error message that tells the user
     * that stop requires browsers with support for dynamic JavaScript.
     */
    public void handleTableButton3Request(RequestInvocationEvent event)
            throws ServletException, IOException  {
        setAlertMessage("error",
            getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));

        forwardTo(getRequestContext());
    }

    /**
     * Handle a request to start a server for this row in the table.
     */
    public void handleStartLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // The parameter is URL-decoded below, which also turns '+' into a space. An unsupported
        // charset would raise UnsupportedEncodingException, an IOException that this method
        // already declares.
        String instanceIds = ViewBeanUtils.getParameter("SelectedServerID",
            event.getRequestContext());

        // Decode the href since the server name can have characters
        // that have been escaped
        instanceIds = URLDecoder.decode(instanceIds, "UTF-8");

        try {
            // Pass in the current view so we can show the progress page
            // for the operation
            JMXAuthenticationOperationViewBean progressPage =
                launchStartOperation(this, instanceIds);

            // On success the progress page replaces this one. On OperationException no model was
            // stored, and the error page shows the operation's message.
            progressPage.forwardTo(event.getRequestContext());
        } catch (OperationException ex) {
            I18nMessage msg = ex.getI18nMessage();
            forwardToErrorMessage(event, msg,
                        StartServerOperation.getCloseListeners());
        }
    }

    /**
     * Handle a request to stop the server for this row in the table.
     */
    public void handleStopLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        String instanceIds = ViewBeanUtils.getParameter("SelectedServerID",
            event.getRequestContext());

        // Decode the href since the server name can have characters
        // that have been escaped
        instanceIds = URLDecoder.decode(instanceIds, "UTF-8");

        try {
            // Pass in the current view so we can show the progress page
            // for the operation
            JMXAuthenticationOperationViewBean progressPage =
                launchStopOperation(this, instanceIds);

            // As with start: forward to progress on success, or to the error page with the
            // operation's message.
            progressPage.forwardTo(event.getRequestContext());
        } catch (OperationException ex) {
            I18nMessage msg = ex.getI18nMessage();
            forwardToErrorMessage(event, msg,
                        StartServerOperation.getCloseListeners());
        }
    }

    /**
     * Handle a request to restart the server for this row in the table.
     */
    public void handleRestartLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        String instanceId = ViewBeanUtils.getParameter("SelectedServerID",
            event.getRequestContext());

        // Decode the href since the server name can have characters
        // that have been escaped
        instanceId = URLDecoder.decode(instanceId, "UTF-8");

        try {
            // Pass in the current view so we can show the progress page
            // for the operation
            JMXAuthenticationOperationViewBean progressPage =
                launchRestartOperation(this, instanceId);

            progressPage.forwardTo(event.getRequestContext());
        } catch (OperationException ex) {
            I18nMessage msg = ex.getI18nMessage();
            forwardToErrorMessage(event, msg,
                        StartServerOperation.getCloseListeners());
        }
    }

    /**
     * Handle a request to delete the server for this row in the table.
     */
    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        String instanceIds = ViewBeanUtils.getParameter("SelectedServerID",
            event.getRequestContext());

        // Decode the href since the server name can have characters
        // that have been escaped
        instanceIds = URLDecoder.decode(instanceIds, "UTF-8");

        try {
            // Pass in the current view so we can show the progress page
            // for the operation
            JMXAuthenticationOperationViewBean progressPage =
                launchDeleteOperation(this, instanceIds);

            progressPage.forwardTo(event.getRequestContext());
        } catch (OperationException ex) {
            I18nMessage msg = ex.getI18nMessage();
            forwardToErrorMessage(event, msg,
                        StartServerOperation.getCloseListeners());
        }
    }

    /**
     * Handle a request to unregister the server for this row in the table.
     */
    public void handleUnregisterLauncherHrefRequest(RequestInvocationEvent
            event)
            throws ServletException, IOException {
        String instanceIds = ViewBeanUtils.getParameter("SelectedServerID",
            event.getRequestContext());

        // Decode the href since the server name can have characters
        // that have been escaped
        instanceIds = URLDecoder.decode(instanceIds, "UTF-8");

        try {
            // Pass in the current view so we can show the progress page
            // for the operation
            JMXAuthenticationOperationViewBean progressPage =
                launchUnregisterOperation(this, instanceIds);

            progressPage.forwardTo(event.getRequestContext());
        } catch (OperationException ex) {
            I18nMessage msg = ex.getI18nMessage();
            forwardToErrorMessage(event, msg,
                        StartServerOperation.getCloseListeners());
        }
    }

    /**
     * Restore the table state and clear the selection, then redisplay
     * the page with the newly chosen filter.
     */
    @Override
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // The saved table state is restored first, then the selection is cleared, so the redisplay
        // keeps that state but drops any selected rows.
        restoreTableState();  // restore table state
        unselectTable(); // Unselect the table

        forwardTo(getRequestContext());
    }

    /**
     * Update the filter selection from the value in the menu.
     * Also update the table data in case the button state
     * needs to toggle.
     */
    @Override
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {

        // Set the onclick handler for the start button with the messages
        // shown when the server is an orphan or already started.
        // The messages only need escaping for JavaScript single quotes.
        CCButton buttonStart = (CCButton) getChild("TableButton2");
        String startNotAllowedInOrphan = ViewBeanUtils.escapeForJavascript(
            getI18n().getMessage(getSection() +
		    ".startnotallowedinorphan"));
        String alreadyStarted = ViewBeanUtils.escapeForJavascript(
            getI18n().getMessage(getSection() +
		    ".alreadystarted"));

        // If startClicked returns false, the submit is cancelled. If the script does not run, the
        // form still posts, and handleTableButton2Request answers with the no-JavaScript message.
        buttonStart.setExtraHtml("onclick=\"javascript: return "
	    + "startClicked('" + startNotAllowedInOrphan +
		"', '" + alreadyStarted + "');\"");

        // Set the onclick handler for the stop button with the confirmation
        // and the messages shown when the server is an orphan or already
        // stopped. The messages only need escaping for JavaScript single
        // quotes.
        CCButton buttonStop = (CCButton) getChild("TableButton3");
        String stopNotAllowedInOrphan = ViewBeanUtils.escapeForJavascript(
            getI18n().getMessage(getSection() +
		    ".stopnotallowedinorphan"));

        String confirmationStop = ViewBeanUtils.escapeForJavascript(
            getI18n().getMessage(getSection() +
		    ".confirmstopserver"));

        String alreadyStopped = ViewBeanUtils.escapeForJavascript(
            getI18n().getMessage(getSection() +
		    ".alreadystopped"));

        // stopClicked takes the confirmation text first, then the orphan and already-stopped
        // messages. This order differs from startClicked and must match the script's parameters.
        buttonStop.setExtraHtml("onclick=\"javascript: return "
	    + "stopClicked('" + confirmationStop +
		"', '" + stopNotAllowedInOrphan +
		    "', '" + alreadyStopped + "');\"");


        // Add confirmation JavaScript to the action menu
        WizardLauncherDropDownMenu wizardLauncherDropDownMenu =
            (WizardLauncherDropDownMenu) getChild("ActionMenu");

        wizardLauncherDropDownMenu.setAdditionalOnchangeJavascript(
            createConfirmationJavascriptForActionMenu());

        // Set the filter of the table model to the selected filter
        ServersTableModel tableModel = (ServersTableModel) getTableModel();

        String filter =
            (String) getDisplayFieldValue("FilterMenu");
	boolean filterAll = false;
	// A missing menu value, as on first display, is treated as the "allItemsOption" filter.
	if (filter == null) {
            filter = "allItemsOption";
	    filterAll = true;
	} else {
	    filterAll = filter.equals("allItemsOption");
	}

        // Make sure the current filter is valid since other options may
        // still be staged in the table model's filter but are no longer valid
        // with the current set of server information
        if (!filter.equals(tableModel.getFilter()) &&
                (ViewBeanUtils.isValueInOptions(filter,
                    createTableFilters()) || filterAll)) {
            // This runs only when the value changed and is either offered by the current filter
            // list or is the all-items option. Any other value leaves the model's previous filter
            // in place.
            tableModel.setFilter(filter);
            // The filter is stored in the page session together with the model, so the chosen
            // value is carried to the next request.
            setPageSessionAttribute(FILTER_VALUE, filter);
        }

        // The data is repopulated on every display, after the filter is set. This way the rows and
        // the button state follow both the filter and the latest server state.
        tableModel.repopulateData();

        // The base display runs last, so the onclick handlers, menu script and filter above are in
        // place first.
        super.beginDisplay(event);
    }

    /**
     * Set the more specific properties for the view.
     */
    @Override
    protected abstract void initializeProperties();

    // Create the table actions (subclasses can override this)
    @Override
    protected OptionList createTableActions() {
        // Set the default table actions
        OptionList tableActions = new OptionList();
        String section = getSection();

        // Adds TableAction1 through TableAction7 at positions 0 to 6. Each one's label key is
        // prefixed with the section, and its value is the bare action name.
        for (int i = 1; i <= 7; i++) {
            tableActions.add(
                new CCOption(section + ".TableAction" + i,
                    "TableAction" + i));
        }

        // Hard code the occurrences of separators for now
        tableActions.add(1, new CCOptionSeparator());
        tableActions.add(3, new CCOptionSeparator());
        tableActions.add(6, new CCOptionSeparator());
        // Each separator index counts the separators already inserted, so these adds must stay in
        // ascending order. The actions start at positions 0 to 6 as A1..A7, and the four adds
        // yield A1, sep, A2, sep, A3, A4, sep, A5, A6, sep, A7. That is eleven entries, with
        // separators after actions 1, 2, 4 and 6.
        tableActions.add(9, new CCOptionSeparator());

        return tableActions;
    }

    protected OptionList _tableFilters = null;

    // Create the drop down menu for filtering the table by server group
    @Override
    protected OptionList createTableFilters() {
        // The list is built once per view bean instance and reused by beginDisplay to check the
        // filter. Server groups added later do not show up in this instance.
        if (_tableFilters == null) {
            Set serverGroups = getServerGroups();

            _tableFilters = createServerGroupTableFilters(getSection(),
                serverGroups);
        }

        return _tableFilters;
    }

    /**
     * This method is static and uses only its arguments, so other pages can build the same group
     * menu.
     */
    static OptionList createServerGroupTableFilters(String section,
                                                    Set serverGroups) {
        OptionList tableFilters = new OptionList();

        // This separator keeps the first option visible without
        // scrolling the window.
        tableFilters.add(new CCOptionSeparator());

        // Get the server group names in alphabetical order
        SortedSet serverGroupNames = ViewBeanUtils.
            getServerGroupNames(serverGroups);

        CCOptionGroup serverGroupOption = null;

        // With no groups, an empty group with the "none defined" label still appears under the
        // same SERVER_GROUP_FILTER value.
        if (serverGroupNames.size() > 0) {
            serverGroupOption = new CCOptionGroup(
                section + ".serverGroup.label", SERVER_GROUP_FILTER);

            // Add all the server group names to the server group option
            Iterator it = serverGroupNames.iterator();
            while (it.hasNext()) {
                String serverGroupName = (String)it.next();

                // The label and the value are both the group name.
                serverGroupOption.add(new CCOption(serverGroupName,
                                serverGroupName, false));
            }
        } else {
            serverGroupOption = new CCOptionGroup(
                section + ".serverGroupNoneDefined.label", SERVER_GROUP_FILTER);
        }

        tableFilters.add(serverGroupOption);

        return tableFilters;
    }

    /*
     * Return the javascript that will be called when the delete or
     * similar menu item is selected from the action menu (i.e. it should
     * have a confirmation dialog)
     */
    protected abstract String createConfirmationJavascriptForActionMenu();

    /**
     * Create the servers tiled view for the table.
     */
    @Override
    protected abstract RequestHandlingTiledViewBase
        createTiledView(String name);


    /**
     * Register the child objects (i.e. composite elements)
     */
    @Override
    protected void registerChildren() {
        // Register the children for the table view
        super.registerChildren();
        // The base children are registered first. These names must match the CHILD_ constants
        // below and the links the page renders.
        registerChild(CHILD_START_LAUNCHER_HREF,
            CCHref.class);
        registerChild(CHILD_STOP_LAUNCHER_HREF,
            CCHref.class);
        registerChild(CHILD_RESTART_LAUNCHER_HREF,
            CCHref.class);
        registerChild(CHILD_DELETE_LAUNCHER_HREF,
            CCHref.class);
        registerChild(CHILD_UNREGISTER_LAUNCHER_HREF,
            CCHref.class);
        registerChild(CHILD_ERROR_LINK_HIDDEN,
            CCHiddenField.class);
        registerChild(CHILD_NEW_BACKUP_LAUNCHER_HREF,
            CCHref.class);
        registerChild(CHILD_RESTORE_LAUNCHER_HREF,
            CCHref.class);
    }

    /**
     * Package scope, so only subclasses in this package can implement it. It must set _tableModel.
     */
    abstract void createTableModel();

    /**
     * Create the children for this view
     */
    @Override
    protected View createChild(String name) {
        return super.createChild(name);
    }

    @Override
    protected ActionTableModel getTableModel() {
        // createTableModel must assign _tableModel. Otherwise it is called again on each access
        // and null is returned.
        if (_tableModel == null)
            createTableModel();
        return _tableModel;
    }

    /**
     * Launch the unregister operation associated with the given selected
     * row instance IDs.
     * @param vb The view bean that is associated with this page (usually
     * has a selection of table rows)
     * @param instanceIds The IDs of the servers to unregister, separated
     * by a new line.
     * @return The progress page for the operation. A single server gets its
     * own progress model; several servers share an aggregate progress model.
     * @throws OperationException if none of the instance IDs could be found.
     */
    static JMXAuthenticationOperationViewBean launchUnregisterOperation(
            GlobalViewBean vb,
            String instanceIds) throws OperationException {
        // String.split drops trailing empty strings, so "a\nb\n" gives two IDs. An empty string
        // gives one empty ID, so serverIDs[0] below always exists.
        String [] serverIDs = instanceIds.split("\n");

        JMXAuthenticationOperationViewBean progressPage = (
            JMXAuthenticationOperationViewBean)
                vb.getViewBean(
                   JMXAuthenticationOperationViewBean.class);

        Map hmOperations = new HashMap();

        HttpSession session = vb.getSession();
        String section = vb.getSection();
        // Create unregister operations for all the servers, collected up
        // in a map
        for (int i=0; i<serverIDs.length; ++i) {
            ServerCacheEntry selectedServer =
                    ViewBeanUtils.getServerForID(serverIDs[i], session);

            // IDs with no cached server are skipped without notice. The launch fails only when
            // none of them resolve.
            if (selectedServer != null) {
                UnregisterServerOperation op = new UnregisterServerOperation();
                op.setSession(session);
                op.setI18n(vb.getI18n());
                op.setServer(selectedServer);
                // Set up the short lived progress and result models.
                ProgressModel progressModel = new ProgressModel();
                op.setModel(progressModel);
                op.setDoEndRefresh(false);
                progressModel.setValue("Operation", op);

                // The map is keyed by ID, so a repeated ID keeps only the last operation built for
                // it. It also counts once toward the size checks below.
                hmOperations.put(serverIDs[i], op);
            }
        }

        // Every ID failed to resolve here, and the message names only the first one. Nothing has
        // been stored in the session yet.
        if (hmOperations.size() == 0) {
            I18nMessage msg = new I18nMessage(section + ".serverdoesnotexist",
                                              new Object[] {serverIDs[0]});
            throw new OperationException(msg);
        }

        // If more than one server ID is to be unregistered from, then show
        // an aggregate progress model.
        ProgressModel progressModel;
        // With one operation, its own model drives the page and the operation refreshes by itself
        // at the end. Every operation was built with end refresh off, so in the aggregate case
        // only the shared EndRunnable refresher runs.
        if (hmOperations.size() == 1) {
            // Make a direct progress model for the single server
            UnregisterServerOperation op = (UnregisterServerOperation)
                    hmOperations.values().iterator().next();

            progressModel = op.getModel();
            op.setDoEndRefresh(true);
        } else if (hmOperations.size() > 1) {
            // Make an aggregate progress model for all the servers
            progressModel = new AggregateProgressModel();
            // The aggregate model gets the whole map, keyed by server ID. The refresher from this
            // session is its end action.
            progressModel.setValue("OperationMap",
                                   hmOperations);

            progressModel.setValue("EndRunnable",
                ViewBeanUtils.createRefresher(session));
        } else {
            // Shouldn't get here
            progressModel = new ProgressModel();
        }

        progressModel.setValue("Masthead Source",
                               "general.dialog.masthead.logo");

        progressModel.setValue("Masthead Alt",
                section + ".unregisterserver.masthead.altText");

        progressModel.setValue("Window Title",
                section + ".unregisterserver.progress.window.title");

        progressModel.setValue("Page Title",
                section + ".unregisterserver.progress.page.title");

        // Save this model so that the progress child view will be able to
        // use it. The operation model is unique for all serverIDs.
        String progressModelName = "Progress Model" +
                                    HtmlUtil.getUniqueValue();

        // The model name is unique per launch, so two progress pages in one session keep separate
        // models. The page finds its model through this page-session attribute, and the model
        // itself is kept in the HTTP session under that name.
        progressPage.setPageSessionAttribute(
        "Model Name", progressModelName);

        session.setAttribute(progressModelName, progressModel);

        return progressPage;
    }

    /**
     * Launch the stop operation associated with the given selected
     * row instance IDs.
     * @param vb The view bean that is associated with this page (usually
     * has a selection of table rows)
     * @param instanceIds The IDs of the servers to stop, separated
     * by a new line.
     * @return The progress page for the operation. A single server gets its
     * own progress model; several servers share an aggregate progress model.
     * @throws OperationException if none of the instance IDs could be found.
     */
    static JMXAuthenticationOperationViewBean launchStopOperation(
            GlobalViewBean vb,
            String instanceIds) throws OperationException {
        String [] serverIDs = instanceIds.split("\n");

        JMXAuthenticationOperationViewBean progressPage = (
            JMXAuthenticationOperationViewBean)
                vb.getViewBean(
                   JMXAuthenticationOperationViewBean.class);

        Map hmOperations = new HashMap();

        HttpSession session = vb.getSession();
        String section = vb.getSection();
        // Create stop operations for all the servers, collected up
        // in a map.
        for (int i=0; i<serverIDs.length; ++i) {
            ServerCacheEntry selectedServer =
                    ViewBeanUtils.getServerForID(serverIDs[i], session);

            if (selectedServer != null) {
                StopServerOperation op = new StopServerOperation();
                op.setSession(session);
                op.setI18n(vb.getI18n());
                op.setServer(selectedServer);
                // Set up the short lived progress and result models.
                ProgressModel progressModel = new ProgressModel();
                op.setModel(progressModel);
                op.setDoEndRefresh(false);
                // Check-done is off for each operation built here. It is switched on below only
                // when a single server is started, never for the aggregate case.
                op.setCheckDone(false);
                progressModel.setValue("Operation", op);

                hmOperations.put(serverIDs[i], op);
            }
        }

        if (hmOperations.size() == 0) {
            I18nMessage msg = new I18nMessage(section + ".serverdoesnotexist",
                                              new Object[] {serverIDs[0]});
            throw new OperationException(msg);
        }

        // If more than one server ID is to be stopped, then show
        // an aggregate progress model.
        ProgressModel progressModel;
        // Same split as in launchUnregisterOperation: one operation uses its own model, and
        // several share an aggregate model with one refresher.
        if (hmOperations.size() == 1) {
            // Make a direct progress model for the single server
            StopServerOperation op = (StopServerOperation)
                    hmOperations.values().iterator().next();

            progressModel = op.getModel();
            op.setDoEndRefresh(true);
            // The single stop operation gets both end refresh and check-done, as in
            // launchStartOperation.
            op.setCheckDone(true);
        } else {
            // Make an aggregate progress model for all the servers
            progressModel = new AggregateProgressModel();
            progressModel.setValue("OperationMap",
                                   hmOperations);

            progressModel.setValue("EndRunnable",
                ViewBeanUtils.createRefresher(session));
        }

        progressModel.setValue("Masthead Source",
                               "general.dialog.masthead.logo");

        progressModel.setValue("Masthead Alt",
                section + ".stopserver.masthead.altText");

        progressModel.setValue("Window Title",
                section + ".stopserver.progress.window.title");

        progressModel.setValue("Page Title",
                section + ".stopserver.progress.page.title");

        // Save this model so that the progress child view will be able to
        // use it. The operation model is unique for all serverIDs.
        String progressModelName = "Progress Model" +
                                    HtmlUtil.getUniqueValue();

        progressPage.setPageSessionAttribute(
        "Model Name", progressModelName);

        session.setAttribute(progressModelName, progressModel);

        return progressPage;
    }

    /**
     * Launch the start operation associated with the given selected
     * row instance IDs.
     * @param vb The view bean that is associated with this page (usually
     * has a selection of table rows)
     * @param instanceIds The IDs of the servers to start, separated
     * by a new line.
     * @return The progress page for the operation. A single server gets its
     * own progress model; several servers share an aggregate progress model.
     * @throws OperationException if none of the instance IDs could be found.
     */
    static JMXAuthenticationOperationViewBean launchStartOperation(
            GlobalViewBean vb,
            String instanceIds) throws OperationException {
        String [] serverIDs = instanceIds.split("\n");

        JMXAuthenticationOperationViewBean progressPage = (
            JMXAuthenticationOperationViewBean)
                vb.getViewBean(
                   JMXAuthenticationOperationViewBean.class);

        Map hmOperations = new HashMap();
        HttpSession session = vb.getSession();
        String section = vb.getSection();
        // Create start operations for all the servers, collected up
        // in a map.
        for (int i=0; i<serverIDs.length; ++i) {
            ServerCacheEntry selectedServer =
                    ViewBeanUtils.getServerForID(serverIDs[i], session);

            if (selectedServer != null) {
                StartServerOperation op = new StartServerOperation();
                // Wait 5 seconds between status checks
                op.setServerWaitTime(5000);
                op.setSession(session);
                op.setI18n(vb.getI18n());
                op.setServer(selectedServer);
                // Set up the short lived progress and result models.
                ProgressModel progressModel = new ProgressModel();
                op.setModel(progressModel);
                op.setDoEndRefresh(false);
                // As with stop, check-done is enabled later only for a single server.
                op.setCheckDone(false);
                progressModel.setValue("Operation", op);

                hmOperations.put(serverIDs[i], op);
            }
        }

        if (hmOperations.size() == 0) {
            I18nMessage msg = new I18nMessage(section + ".serverdoesnotexist",
                                              new Object[] {serverIDs[0]});
            throw new OperationException(msg);
        }

        // If more than one server ID is to be started, then show
        // an aggregate progress model.
        ProgressModel progressModel;
        if (hmOperations.size() == 1) {
            // Make a direct progress model for the single server
            StartServerOperation op = (StartServerOperation)
                    hmOperations.values().iterator().next();

            progressModel = op.getModel();
            op.setDoEndRefresh(true);
            // The lone start operation takes over the end refresh and the done check.
            op.setCheckDone(true);
        } else {
            // Make an aggregate progress model for all the servers
            progressModel = new AggregateProgressModel();
            progressModel.setValue("OperationMap",
                                   hmOperations);

            progressModel.setValue("EndRunnable",
                ViewBeanUtils.createRefresher(session));
        }

        progressModel.setValue("Masthead Source",
                               "general.dialog.masthead.logo");

        progressModel.setValue("Masthead Alt",
                section + ".startserver.masthead.altText");

        progressModel.setValue("Window Title",
                section + ".startserver.progress.window.title");

        progressModel.setValue("Page Title",
                section + ".startserver.progress.page.title");

        // Save this model so that the progress child view will be able to
        // use it. The operation model is unique for all serverIDs.
        String progressModelName = "Progress Model" +
                                    HtmlUtil.getUniqueValue();

        progressPage.setPageSessionAttribute(
        "Model Name", progressModelName);

        session.setAttribute(progressModelName, progressModel);

        return progressPage;
    }

    /**
     * Launch the restart operation associated with the given selected
     * row instance IDs.
     * @param vb The view bean that is associated with this page (usually
     * has a selection of table rows)
     * @param instanceIds The IDs of the servers to restart, separated
     * by a new line.
     * @return The progress page for the operation. A single server gets its
     * own progress model; several servers share an aggregate progress model.
     * @throws OperationException if none of the instance IDs could be found.
     */
    static JMXAuthenticationOperationViewBean launchRestartOperation(
            GlobalViewBean vb,
            String instanceIds) throws OperationException {
        String [] serverIDs = instanceIds.split("\n");

        JMXAuthenticationOperationViewBean progressPage = (
            JMXAuthenticationOperationViewBean)
                vb.getViewBean(
                   JMXAuthenticationOperationViewBean.class);

        Map hmOperations = new HashMap();

        HttpSession session = vb.getSession();
        String section = vb.getSection();

        // Create restart operations for all the servers, collected up
        // in a map.
        for (int i=0; i<serverIDs.length; ++i) {
            ServerCacheEntry selectedServer =
                    ViewBeanUtils.getServerForID(serverIDs[i], session);

            if (selectedServer != null) {
                RestartServerOperation op = new RestartServerOperation();

                // Wait 5 seconds between status checks
                op.setServerWaitTime(5000);
                op.setSession(session);
                op.setI18n(vb.getI18n());
                op.setServer(selectedServer);
                // Set up the short lived progress and result models.
                ProgressModel progressModel = new ProgressModel();
                op.setModel(progressModel);
                // Unlike start and stop, restart never sets check-done, in either branch.
                op.setDoEndRefresh(false);
                progressModel.setValue("Operation", op);

                hmOperations.put(serverIDs[i], op);
            }
        }

        if (hmOperations.size() == 0) {
            I18nMessage msg = new I18nMessage(section + ".serverdoesnotexist",
                                              new Object[] {serverIDs[0]});
            throw new OperationException(msg);
        }

        // If more than one server ID is to be restarted, then show
        // an aggregate progress model.
        ProgressModel progressModel;
        if (hmOperations.size() == 1) {
            // Make a direct progress model for the single server
            RestartServerOperation op = (RestartServerOperation)
                    hmOperations.values().iterator().next();

            progressModel = op.getModel();
            // The single restart operation does its own end refresh, because no aggregate
            // refresher exists in this case.
            op.setDoEndRefresh(true);
        } else {
            // Make an aggregate progress model for all the servers
            progressModel = new AggregateProgressModel();
            progressModel.setValue("OperationMap",
                                   hmOperations);

            progressModel.setValue("EndRunnable",
                ViewBeanUtils.createRefresher(session));
        }

        progressModel.setValue("Masthead Source",
                               "general.dialog.masthead.logo");

        progressModel.setValue("Masthead Alt",
                section + ".restartserver.masthead.altText");

        progressModel.setValue("Window Title",
                section + ".restartserver.progress.window.title");

        progressModel.setValue("Page Title",
                section + ".restartserver.progress.page.title");

        // Save this model so that the progress child view will be able to
        // use it. The operation model is unique for all serverIDs.
        String progressModelName = "Progress Model" +
                                    HtmlUtil.getUniqueValue();

        progressPage.setPageSessionAttribute(
        "Model Name", progressModelName);

        session.setAttribute(progressModelName, progressModel);

        return progressPage;
    }

    /**
     * Launch the delete operation associated with the given selected
     * row instance IDs.
     * @param vb The view bean that is associated with this page (usually
     * has a selection of table rows)
     * @param instanceIds The IDs of the servers to delete, separated
     * by a new line.
     * @return The progress page for the operation. A single server gets its
     * own progress model; several servers share an aggregate progress model.
     * @throws OperationException if none of the instance IDs could be found.
     */
    static JMXAuthenticationOperationViewBean launchDeleteOperation(
            GlobalViewBean vb,
            String instanceIds) throws OperationException {
        String [] serverIDs = instanceIds.split("\n");

        JMXAuthenticationOperationViewBean progressPage = (
            JMXAuthenticationOperationViewBean)
                vb.getViewBean(
                   JMXAuthenticationOperationViewBean.class);

        Map hmOperations = new HashMap();
        HttpSession session = vb.getSession();
        String section = vb.getSection();

        // Create delete operations for all the servers, collected up
        // in a map.
        for (int i=0; i<serverIDs.length; ++i) {
            ServerCacheEntry selectedServer =
                    ViewBeanUtils.getServerForID(serverIDs[i], session);

            if (selectedServer != null) {
                DeleteServerOperation op = new DeleteServerOperation();
                op.setSession(session);
                op.setI18n(vb.getI18n());
                op.setServer(selectedServer);
                // Set up the short lived progress and result models.
                ProgressModel progressModel = new ProgressModel();
                op.setModel(progressModel);
                op.setDoEndRefresh(false);
                progressModel.setValue("Operation", op);

                hmOperations.put(serverIDs[i], op);
            }
        }

        if (hmOperations.size() == 0) {
            I18nMessage msg = new I18nMessage(section + ".serverdoesnotexist",
                                              new Object[] {serverIDs[0]});
            throw new OperationException(msg);
        }

        // If more than one server ID is to be deleted, then show
        // an aggregate progress model.
        ProgressModel progressModel;
        if (hmOperations.size() == 1) {
            // Make a direct progress model for the single server
            DeleteServerOperation op = (DeleteServerOperation)
                    hmOperations.values().iterator().next();

            progressModel = op.getModel();
            // The single delete operation does its own end refresh, because no aggregate refresher
            // exists in this case.
            op.setDoEndRefresh(true);
        } else {
            // Make an aggregate progress model for all the servers
            progressModel = new AggregateProgressModel();
            progressModel.setValue("OperationMap",
                                   hmOperations);

            progressModel.setValue("EndRunnable",
                ViewBeanUtils.createRefresher(session));
        }

        progressModel.setValue("Masthead Source",
                               "general.dialog.masthead.logo");

        progressModel.setValue("Masthead Alt",
                section + ".deleteserver.masthead.altText");

        progressModel.setValue("Window Title",
                section + ".deleteserver.progress.window.title");

        progressModel.setValue("Page Title",
                section + ".deleteserver.progress.page.title");

        // Save this model so that the progress child view will be able to
        // use it. The operation model is unique for all serverIDs.
        String progressModelName = "Progress Model" +
                                    HtmlUtil.getUniqueValue();

        progressPage.setPageSessionAttribute(
        "Model Name", progressModelName);

        session.setAttribute(progressModelName, progressModel);

        return progressPage;
    }

    /**
     * Handle a request to backup the server instance for this row in the table.
     */
    public void handleNewBackupLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        String instanceId = ViewBeanUtils.getParameter("SelectedServerID",
            event.getRequestContext());

        // Decode the href since the instance name can have characters
        // that have been escaped
        instanceId = URLDecoder.decode(instanceId, "UTF-8");

        ViewBean view = getViewBean(NewBackupViewBean.class);
        // Only the one decoded ID is passed, under the "instance id" key that the backup page
        // reads.
        view.setPageSessionAttribute("instance id",
            instanceId);
        view.forwardTo(event.getRequestContext());
    }

    /**
     * Handle a request to restore an instance for this row in the table.
     */
    public void handleRestoreLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        String instanceIds = ViewBeanUtils.getParameter("SelectedServerID",
            event.getRequestContext());

        // Decode the href since the instance name can have characters
        // that have been escaped
        instanceIds = URLDecoder.decode(instanceIds, "UTF-8");

        // The subclass chooses the target page. The decoded IDs go under the "instance id"
        // page-session key, which that page must read under the same name.
        ViewBean view = getViewBean(getRestoreViewBeanClass());
        view.setPageSessionAttribute("instance id",
            instanceIds);
        view.forwardTo(event.getRequestContext());
    }

    protected abstract Class getRestoreViewBeanClass();

    /**
     * Create wizard models for the action menu commands which launch wizards,
     * mapped to by the integer value of each action menu item.
     * @return a populated hash map of wizard models
     */
    protected HashMap createWizardModelsForActionMenu() {
        HashMap hmWizardModels = new HashMap();

        // The keys are the Integer values of action menu items: 1 opens the copy configuration
        // wizard, and 8 opens the register wizard.
        hmWizardModels.put(new Integer(1),
                           createCopyConfigurationModel());

        hmWizardModels.put(new Integer(8),
                           createRegisterModel());


        return hmWizardModels;
    }

    protected abstract CCWizardWindowModel createCopyConfigurationModel();

    protected abstract CCWizardWindowModel createRegisterModel();

    /**
     * The value shared by the server group option in both branches of
     * createServerGroupTableFilters.
     */
    protected static final String SERVER_GROUP_FILTER = "ServerGroupFilter";
    protected static final String CHILD_START_LAUNCHER_HREF =
        "StartLauncherHref";
    protected static final String CHILD_STOP_LAUNCHER_HREF =
        "StopLauncherHref";
    protected static final String CHILD_RESTART_LAUNCHER_HREF =
        "RestartLauncherHref";
    protected static final String CHILD_DELETE_LAUNCHER_HREF =
        "DeleteLauncherHref";
    protected static final String CHILD_UNREGISTER_LAUNCHER_HREF =
        "UnregisterLauncherHref";
    protected static final String CHILD_ERROR_LINK_HIDDEN = "ErrorLinkHidden";
    protected static final String NEW_SERVER_WIZARD_NAME =
            "NewServerWizardName";
    protected static final String COPY_SERVER_CONFIGURATION_WIZARD_NAME =
            "CopyServerConfigurationWizardName";
    protected static final String REGISTER_SERVER_WIZARD_NAME =
            "RegisterserverWizardName";
    /**
     * Page-session key for the filter chosen in beginDisplay.
     */
    protected static final String FILTER_VALUE = "FilterValue";
    protected static final String CHILD_NEW_BACKUP_LAUNCHER_HREF =
        "NewBackupLauncherHref";
    protected static final String CHILD_RESTORE_LAUNCHER_HREF =
        "RestoreLauncherHref";

    protected ActionTableModel _tableModel;

    public static final String CHILD_STATUS_IMAGE = "StatusImage";
    public static final String CHILD_INSTANCE_HREF = "DirectoryInstanceHref";
    public static final String CHILD_SORT_STRING_HIDDEN = "SortString";
    public static final String CHILD_SERVER_NAME_HIDDEN = "ServerNameHidden";
    public static final String CHILD_SERVER_ID_HIDDEN = "ServerIDHidden";
    public static final String CHILD_IS_SERVER_ORPHAN_HIDDEN =
            "IsServerOrphanHidden";
    public static final String CHILD_IS_SERVER_STARTED_HIDDEN =
            "IsServerStartedHidden";
    public static final String CHILD_IS_SERVER_ACCESSIBLE =
            "IsServerAccessibleHidden";
    public static final String CHILD_IS_SERVER_INCOMPATIBLE =
            "IsServerIncompatibleHidden";
    public static final String CHILD_IS_SERVER_FROZEN =
            "IsServerFrozenHidden";
}
