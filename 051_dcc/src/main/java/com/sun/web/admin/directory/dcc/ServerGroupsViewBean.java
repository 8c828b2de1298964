package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionSeparator;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * ViewBean for the Server Groups page.
 *
 * It is responsible for creating a table of the server groups and responsible 
 * for launching operations against the server groups.
 *
 */
public class ServerGroupsViewBean extends GlobalViewBean {

    private ServerGroupsTableModel _tableModel;

    private OptionList _tableFilters = null;

    /**
     * The URL for the jsp page associated with this view bean.
     */
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
                                              "/ServerGroups.jsp";

    private static final String HELP_FILE_NAME = "server-groups.html";

    /**
     * Page session key holding the selected table filter.
     */
    static final String FILTER_VALUE = "FilterValue";

    // Child definitions
    static final String SERVER_GROUP_FILTER = "ServerGroupFilter";
    static final String CHILD_NEW_SERVER_LAUNCHER_HREF =
                                          "NewServerGroupLauncherHref";
    static final String CHILD_SERVER_HREF = "ServerHref";
    static final String CHILD_DELETE_LAUNCHER_HREF = "DeleteLauncherHref";
    static final String CHILD_START_LAUNCHER_HREF = "StartLauncherHref";
    static final String CHILD_STOP_LAUNCHER_HREF = "StopLauncherHref";
    static final String CHILD_RESTART_LAUNCHER_HREF = "RestartLauncherHref";
    static final String CHILD_UNREGISTER_LAUNCHER_HREF = "UnregisterLauncherHref";
    static final String CHILD_SERVER_GROUP_HREF = "ServerGroupHref";

    static final String CHILD_SERVER_GROUP_NAME_HIDDEN =
                                                    "ServerGroupNameHidden";
    static final String CHILD_IS_GROUP_EMPTY_HIDDEN = "IsGroupEmpty";
    static final String CHILD_CONFIRM_DELETE_HIDDEN =
                                                "ConfirmationDeleteHidden";
    static final String CHILD_SERVERS_EMPTY_MSG = "ServersEmptyMsg";

    static final String CHILD_SORT_STRING_HIDDEN = "SortString";

    /**
     * Return the table model class instance.  This will be used to help
     * populate the table.
     */
    protected Class getTableModelClass() {
        return ServerGroupsTableModel.class;
    }

    /**
     * Return the URL of the jsp page used to view the table.
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Handles when a link in the Filter menu is clicked. Restores the table
     * state, unselects the table and redisplays the page.
     *
     * @param event - The invocation event
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
          throws ServletException, IOException {

        // Need to restore the state of the table (i.e. the filter model)
        // Unset the selected entries.
        restoreTableState();
        unselectTable();
        forwardTo(getRequestContext());
    }

    protected Set getServerGroups() {
        return getTopologyCache().getAllServerGroups();
    }

    protected GlobalTabDelegate createTabDelegate() {
        // This page has no tabs.
        return null;
    }

    protected Class getNewServerGroupViewBeanClass() {
        return NewServerGroupViewBean.class;
    }

    protected Class getEditorViewBeanClass() {
        return EditServerGroupViewBean.class;
    }

    /**
    * Creates instances of the tiled view used by the table.
    *
    * @param  name string containing the name of the childName.
    * @return a newly created view.
    */
    protected RequestHandlingTiledViewBase createTiledView(String name) {
        return new ServerGroupsTiledView(this, getTableModel(), name);
    }

    /**
     * Handle when the new server group is launched. 
     *
     * @param event The invocation event.
     */
    public void handleNewServerGroupLauncherHrefRequest(
         RequestInvocationEvent event) throws ServletException,
         IOException {
        ViewBean view = getViewBean(getNewServerGroupViewBeanClass());
        view.forwardTo(event.getRequestContext());
    }

    public void handleServerHrefRequest(RequestInvocationEvent event) {
        String id = ViewBeanUtils.getParameter("SelectedServerID", event
                .getRequestContext());

        ServerCacheEntry server = ViewBeanUtils.getServerForID(id, 
                            getTopologyCache().getAllServers());
        // An unknown server id just redisplays this page.
        if (server != null) {

            GlobalInstanceDelegate delegate;
            // Directory servers and all other servers have different instance pages; the delegate
            // chooses which one.
            if (server instanceof DSServerCacheEntry) {
                delegate = new DirectoryGlobalInstanceDelegate(this);
            } else {
                delegate = new ProxyGlobalInstanceDelegate(this);
            }
            InstanceMainViewBean vb = (InstanceMainViewBean)getViewBean(
                                delegate.getInstanceMainClass());
            vb.setPageSessionAttribute("instance id", id);
            // The caller marker lets the instance page know it was reached from the server groups
            // page.
            vb.setPageSessionAttribute("Caller", "serverGroupsPage");

            // Register any children so that they can initialize their models.
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        } else {
            forwardTo(event.getRequestContext());
        }
    }

    /**
     * Handle when the delete action is launched. This will get the selected
     * server groups stored in the session and attempt to delete them.
     * If successful, this will launch the progress page to observe
     * and report on the server groups deletion.
     *
     * @param event The invocation event.
     */
    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event)
                                                throws ServletException,
                                                IOException {

        try {
            ProgressViewBean progressPage =
                             launchDeleteOperation(getServerGroupIdsInSession());
            progressPage.forwardTo(event.getRequestContext());
        } catch (OperationException e) {
            I18nMessage msg = e.getI18nMessage();
            forwardToErrorMessage(event,
                                  msg,
                                 StartServerOperation.getCloseListeners());
        }



    }

    public void handleStartLauncherHrefRequest(RequestInvocationEvent event)
                                                throws ServletException,
                                                IOException {
        String groupIds = ViewBeanUtils.getParameter("SelectedID", event.getRequestContext());
        String instanceIds = getInstanceIds(groupIds);
        try {
            JMXAuthenticationOperationViewBean progressPage =
                             ServersViewBean.launchStartOperation(this, instanceIds);
            progressPage.forwardTo(event.getRequestContext());
        } catch (OperationException e) {
            I18nMessage msg = e.getI18nMessage();
            forwardToErrorMessage(event,
                                  msg,
                                 StartServerOperation.getCloseListeners());
        }
        
    }

    public void handleRestartLauncherHrefRequest(RequestInvocationEvent event)
                                                throws ServletException,
                                                IOException {
        String groupIds = ViewBeanUtils.getParameter("SelectedID", event.getRequestContext());
        String instanceIds = getInstanceIds(groupIds);
        try {
            JMXAuthenticationOperationViewBean progressPage =
                             ServersViewBean.launchRestartOperation(this, instanceIds);
            progressPage.forwardTo(event.getRequestContext());
        } catch (OperationException e) {
            I18nMessage msg = e.getI18nMessage();
            forwardToErrorMessage(event,
                                  msg,
                                 StartServerOperation.getCloseListeners());
        }
    }

    public void handleStopLauncherHrefRequest(RequestInvocationEvent event)
                                                throws ServletException,
                                                IOException {
        String groupIds = ViewBeanUtils.getParameter("SelectedID", event.getRequestContext());
        String instanceIds = getInstanceIds(groupIds);
        try {
            JMXAuthenticationOperationViewBean progressPage =
                             ServersViewBean.launchStopOperation(this, instanceIds);
            progressPage.forwardTo(event.getRequestContext());
        } catch (OperationException e) {
            I18nMessage msg = e.getI18nMessage();
            forwardToErrorMessage(event,
                                  msg,
                                 StartServerOperation.getCloseListeners());
        }
    }

    public void handleUnregisterLauncherHrefRequest(RequestInvocationEvent event)
                                                throws ServletException,
                                                IOException {
        String groupIds = ViewBeanUtils.getParameter("SelectedID", event.getRequestContext());
        String instanceIds = getInstanceIds(groupIds);
        try {
            JMXAuthenticationOperationViewBean progressPage =
                             ServersViewBean.launchUnregisterOperation(this, instanceIds);
            progressPage.forwardTo(event.getRequestContext());
        } catch (OperationException e) {
            I18nMessage msg = e.getI18nMessage();
            forwardToErrorMessage(event,
                                  msg,
                                 StartServerOperation.getCloseListeners());
        }
    }

    /**
     * Create a child with the given name.
     *
     * @param name The name of the child.
     */
    protected View createChild(String name) {
        View view;
        if (name.equals(CHILD_NEW_SERVER_LAUNCHER_HREF)) {
            view = new CCHref(this, name, null);
            ((CCHref)view).setIsPopup(true);

         } else if (name.equals(CHILD_DELETE_LAUNCHER_HREF)) {
             view = new CCHref(this, name, null);
             ((CCHref)view).setIsPopup(true);
         } else if (name.equals(CHILD_START_LAUNCHER_HREF)) {
            view = new CCHref(this, name, null);
            ((CCHref)view).setIsPopup(true);
         } else if (name.equals(CHILD_STOP_LAUNCHER_HREF)) {
            view = new CCHref(this, name, null);
            ((CCHref)view).setIsPopup(true);
         } else if (name.equals(CHILD_RESTART_LAUNCHER_HREF)) {
            view = new CCHref(this, name, null);
            ((CCHref)view).setIsPopup(true);
         } else if (name.equals(CHILD_UNREGISTER_LAUNCHER_HREF)) {
            view = new CCHref(this, name, null);
            ((CCHref)view).setIsPopup(true);
         } else if (name.equals(CHILD_SERVER_HREF)) {
            view = new CCHref(this, name, null);
         } else if (name.equals(CHILD_CONFIRM_DELETE_HIDDEN)) {
            view = new CCHiddenField(this, name, getConfirmationMessage());
         } else if (name.equals("ActionMenu")) {
            WizardLauncherDropDownMenu wizardLauncherDropDownMenu =
                new WizardLauncherDropDownMenu(this, name, null);
            wizardLauncherDropDownMenu.setOptions(createTableActions());
            wizardLauncherDropDownMenu.setLabelForNoneSelected(
                                 getSection() + ".noactionselected");
            wizardLauncherDropDownMenu.setAdditionalOnchangeJavascript(
                createConfirmationJavascriptForActionMenu());
            view = wizardLauncherDropDownMenu;
        } else if (name.equals(CHILD_SERVERS_EMPTY_MSG)) {
            view = new CCHiddenField(this, name,
               getI18n().getMessage(getSection() +
                ".selectedservergroupsempty"));
         } else {
            view = super.createChild(name);
         }
         return view;
    }

    /**
     * This method returns an onclick javascript string
     * which should be added to the action menu options' onclick
     * list. The Stop, Restart and Unregister actions get some confirmation
     * javascript. Launch is same as table action, i.e. table.button1.onclick.
     */
    protected String createConfirmationJavascriptForActionMenu() {
        String confirmationStop =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(getSection() + ".confirmstopserver"));
        String confirmationRestart =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(getSection() + ".confirmrestartserver"));
        String confirmationUnregister =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(getSection() + ".confirmunregisterserver"));

        // The indexes follow the menu built by createTableActions plus the "none selected" label
        // at index 0: 1 start, 2 stop, 3 restart, 4 the separator, 5 unregister. Changing the
        // order of the actions or the separator position requires changing these numbers.
        String javascript =
        "if (this.selectedIndex == 1) { if (checkStart()) { return launchStart(); } this.selectedIndex = 0; return false;}" +
        "else if (this.selectedIndex == 2) { if (checkStop('" + confirmationStop + "')) { launchStop(); } this.selectedIndex = 0; return false;}" +
        "else if (this.selectedIndex == 3) { if (checkRestart('" + confirmationRestart + "')) { launchRestart(); } this.selectedIndex = 0; return false;}" +
        "else if (this.selectedIndex == 5) { if (checkUnregister('" + confirmationUnregister + "')) { launchUnregister(); } this.selectedIndex = 0; return false;}";

        return javascript;
    }

    // This is a hack. The first and second table button click handlers are
    // called under no-javascript injection. If there is no javascript, since
    // we can not do any table selection, be can not do any table selection
    // specific operation successfully. So show a message indicating that a
    // javascript is required. This is required since the button types are
    // "button" thereby not guaranteeing a post, and forcing us to implement
    // the entire client side.
    public void handleTableButton1Request(RequestInvocationEvent event)
        throws ServletException, IOException {
        // Without javascript no rows can be selected, so an error is shown instead of acting on
        // the table.
        setAlertMessage("error",
            getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));

        forwardTo(getRequestContext());
    }

    public void handleTableButton2Request(RequestInvocationEvent event)
        throws ServletException, IOException {
        // Stores the selected group names in the HTTP session under the key held in the "Info
        // passer" page session attribute; handleDeleteLauncherHrefRequest later reads them from
        // there through getServerGroupIdsInSession.
        HashSet groupIDs = getSelectedGroupIDs();
        String id = (String) getPageSessionAttribute("Info passer");
        getSession().setAttribute(id, groupIDs);

        // Reset the drop down as we have deleted selected items
        setDisplayFieldValue("ActionMenu", null);
        forwardTo(getRequestContext());
    }

    /**
     * @return A HashSet of Strings of group names of all user selected server
     *         groups.
     */
    private HashSet getSelectedGroupIDs() {
        HashSet ids = new HashSet();

        // Restore table state from session.
        restoreTableState();
        // The table state is restored first so that row selections from the submitted page are
        // visible.
        for (int i = 0; i < getTableModel().getNumRows(); i++) {
            // Get selected rows in the table.
            if (getTableModel().isRowSelected(i)) {
                getTableModel().setRowIndex(i);
                String id =
                    (String) getTableModel().getValue(CHILD_SERVER_GROUP_NAME_HIDDEN);
                // Rows without a group name value are left out.
                if (id != null) {
                    ids.add(id);
                }

            }
        }
        return ids;
    }


    /**
    * Modify the table buttons for the menu behavior.  In order for
    * onclick to execute before the submit we link some javascript
    * onclick action into the button.
    *
    * @param event The Display Event
    */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        // The extra onclick lets client-side javascript run before the button submits the form.
        CCButton buttonNewServerGroup = (CCButton)getChild("TableButton1");
        buttonNewServerGroup.setExtraHtml("onclick=\"javascript: return newServerGroupClicked();\"");
        CCButton buttonDeleteServerGroup = (CCButton)getChild("TableButton2");
        buttonDeleteServerGroup.setExtraHtml("onclick=\"javascript: return deleteServerGroupClicked();\"");

        ServerGroupsTableModel tm = (ServerGroupsTableModel)getTableModel();

        String filter = (String)getDisplayFieldValue("FilterMenu");

        boolean filterAll = false;
        // With no filter selected, the table shows all items.
        if (filter == null) {
           filter = "allItemsOption";
           filterAll = true;
        } else {
           filterAll = filter.equals("allItemsOption");
        }

        // Make sure the value is valid.
        if (!filter.equals(tm.getFilter()) &&
           (ViewBeanUtils.isValueInOptions(filter, createTableFilters()) || filterAll)) {
            tm.setFilter(filter);
            tm.repopulateData();

            // Remembering the filter in the page session lets createTableModel restore it when the
            // page is shown again.
            setPageSessionAttribute(FILTER_VALUE, filter);

        }

        super.beginDisplay(event);
    }

    /**
     * Returns a list of table filters for server table.
     */
    protected OptionList createTableFilters() {
        // The filter options are built once per view bean instance; groups added later in the same
        // request are not reflected.
        if (_tableFilters == null) {
            _tableFilters = ServersViewBean.createServerGroupTableFilters(getSection(), 
                                    getServerGroups());
        }
        return _tableFilters;
    }

    protected OptionList createTableActions() {
        OptionList tableActions = new OptionList();

        String section = getSection();

        // Options are TableAction1 to TableAction4, each keyed by the section name so their labels
        // come from the i18n bundle.
        for (int i = 1; i <= 4; i++) {
            tableActions.add(new CCOption(section + ".TableAction" + i,
                                          "TableAction" + i));
        }

        // Add separator.
        tableActions.add(3, new CCOptionSeparator());

        return tableActions;
    }

    /**
    * Register The Child Views which will render the various components on
    * the view bean.
    */
    protected void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_NEW_SERVER_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_CONFIRM_DELETE_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_START_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_STOP_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_RESTART_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_UNREGISTER_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_SERVER_HREF, CCHref.class);
    }

    /**
    * Set up the view bean properties.  These will be made accessible
    * via getProperty().
    */
    protected void initializeProperties() {
       // FOR TABLE
       setProperty("section", "servergroups");
       setProperty("Use Table", Boolean.TRUE);
       setProperty("Use tiled view", Boolean.TRUE);
       setProperty("help file", HELP_FILE_NAME);
    }


    /**
    * Returns the table model, creating it on first use.
    */
    protected ActionTableModel getTableModel() {
        if (_tableModel == null) {
            createTableModel();
        }

        return _tableModel;
    }

    /**
    * Create the table model for the Server Groups view.
    * The model name is kept in the page session so that the same table
    * model is reused when returning to the page.
    */
    private void createTableModel() {
        // The model name is stored in the page session, so later requests for the same page get
        // the same model from the ModelManager instead of a new empty one.
        String modelName = (String)getPageSessionAttribute("Table Model Name");
        if (modelName == null) {
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }

        ModelManager manager = RequestManager.getRequestContext().
            getModelManager();
        _tableModel = (ServerGroupsTableModel)manager.getModel(
            getTableModelClass(), modelName);

        String filter = (String)getPageSessionAttribute(
                        ServerGroupsViewBean.FILTER_VALUE);

        // Make sure the value is valid.
        if (ViewBeanUtils.isValueInOptions(filter, createTableFilters())) {
            _tableModel.setFilter(filter);
        } else {
            _tableModel.setFilter("allItemsOption");
        }

        _tableModel.repopulateData();
    }


    private String getConfirmationMessage() {
        return getI18n().getMessage(getSection() + ".confirmdelete");
    }

    /**
     * This methods returns the ProgressViewBean page after starting the
     * delete operation for the selected groups.
     *
     * @param instanceIds A Set containing ids (Strings) of all selected
     *                    server groups.
     * @return The <code>ProgressViewBean</code> page with the delete progress
     *         model and operation instatiated.
     */
    private ProgressViewBean launchDeleteOperation(Set instanceIds)
                                     throws OperationException {

        Set groups = new HashSet();
        Iterator it = instanceIds.iterator();
        while (it.hasNext()) {
            ServerGroupCacheEntry group =
                getServerGroupForId((String)it.next());
            if (group != null) {
                groups.add(group);
            }
        }

        // Names with no matching group are skipped, so the deletion starts when at least one group
        // still exists.
        if (groups.size() > 0) {

            ProgressViewBean progressPage =
                            (ProgressViewBean) getViewBean(ProgressViewBean.class);
            String progressModelName = "Progress Model" +
                HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                "general.dialog.masthead.logo");

            progressModel.setValue("Masthead Alt",
                "deleteservergroup.masthead.altText");
            progressModel.setValue("Window Title",
                "deleteservergroup.progress.window.title");
            progressModel.setValue("Page Title",
                "deleteserver.progress.page.title");

            // Add all the listeners to do for page when results are ready
            // and user clicks OK on the progress page
            Set listeners = new HashSet();
            listeners.add(new PairFormLink("Form", getClass(),
                "SimpleReloadHref"));
            progressModel.setValue("Close listeners", listeners);

            HttpSession session = getSession();
            DeleteServerGroupOperation op =
                new DeleteServerGroupOperation(groups);
            op.setSession(session);
            op.setModel(progressModel);
            op.setI18n(getI18n());
            // The operation is started before it is stored in the model, so the progress page can
            // observe it as soon as it is shown.
            op.start();
            progressModel.setValue("Operation", op);

            // set the progress page id and progress page model
            // in page session and session respectively
            progressPage.setPageSessionAttribute("Model Name",
                progressModelName);
            // The progress model is stored in the HTTP session under a unique name, and the
            // progress page finds it through the "Model Name" page session attribute.
            getSession().setAttribute(progressModelName, progressModel);
            return progressPage;

            } else {
                // Reached when none of the requested names match an existing group; only the first
                // requested name is reported. If the set is empty, next() throws
                // NoSuchElementException instead of this error.
                I18nMessage msg =
                   new I18nMessage("deleteservergroup.doesnotexist",
                                   new Object[]{(String)instanceIds.iterator().next()});
                throw new OperationException(msg);
            }


    }



    private ServerGroupCacheEntry getServerGroupForId(String id) {
        return ViewBeanUtils.getServerGroupByName(id, getRequestContext());
    }

    private HashSet getServerGroupIdsInSession() {
        String id = (String) getPageSessionAttribute("Info passer");
        HashSet ids = null;
        // Wait until the selected group ids have been stored in the session, for at most 30
        // seconds; none stored by then gives an empty set.
        long deadline = System.currentTimeMillis() + 30000;
        while (ids == null) {
            ids = (HashSet)getSession().getAttribute(id);
            if (ids != null) {
                // Removing the attribute makes the hand-off one-shot; a second delete request with
                // the same key waits again rather than reusing stale ids.
                getSession().removeAttribute(id);
            } else if (System.currentTimeMillis() >= deadline) {
                ids = new HashSet();
            } else {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    // Nothing here.
                }
            }
        }
        return ids;
    }

    /**
     * Returns the ids of all servers in the specified newline separated group
     * ids, joined by newlines. If the groups have no members then an empty
     * String is returned.
     */
    private String getInstanceIds(String groupIds) {
        StringBuffer buffer = new StringBuffer();
        // Collecting into a set removes servers that are members of several selected groups; the
        // output order follows the set iteration, not the input order.
        Set ids = new HashSet();

        if (groupIds != null) {
            // Group names are separated by newlines; names with no matching group are skipped.
            String[] s = groupIds.split("\n");
            for (int i = 0; i < s.length; i++) {
                ServerGroupCacheEntry group = ViewBeanUtils.getServerGroupByName(s[i], 
                                                getServerGroups());

                if (group != null) {
                    Set members = group.getMembers();
                    Iterator it = members.iterator();
                    while (it.hasNext()) {
                        ServerCacheEntry server = (ServerCacheEntry)it.next();
                        ids.add(ViewBeanUtils.getServerID(server));
                    }
                }
            }
        }
        Iterator it = ids.iterator();
        // Joins ids with a newline between entries and none at the end: ids a and b give "a\nb".
        // No ids gives an empty string.
        while (it.hasNext()) {
            buffer.append((String)it.next());
            if (it.hasNext()) {
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

}
