package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HREF;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICObjectInfo;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.group.ICGroupData;
import com.sun.ichange.client.target.ICTargetData;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.ApplicationException;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.Vector;

import javax.servlet.ServletContext;

/**
 * This class handles the host hierarchy view for a group. If a node
 * in the table is selected, then depending on the type, it either triggers
 * another instance of GroupViewBean to advance a container or the HostViewBean
 * for a host leaf.
 */
public class GroupViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME = "Group";

    public static final String DEFAULT_DISPLAY_URL = "/jsp/hosts/Group.jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";

    public static final String CHILD_PAGEHELP    = "PageHelp";

    public static final String CHILD_ALERT = "Alert";

    public static final String CHILD_HOST = "Host";

    public static final String CHILD_TABLE = "Table";

    public static final String CHILD_TABLE_DEFAULT_HREF = "DefaultHref";

    public static final String CHILD_TABLE_MENU = "Menu";

    public static final String CHILD_TABLE_CHECKBOX = "Checkbox";

    public static final String CHILD_TABLE_IMAGE = "Image";

    public static final String CHILD_TABLE_HREF = "Href";

    public static final String CHILD_TABLE_TEXT0 = "Text0";

    public static final String CHILD_TABLE_TEXT1 = "Text1";

    public static final String CHILD_TABLE_TEXT2 = "Text2";

    public static final String HOSTTYPE_GROUP =
        "global.hosts.hosttype.group";

    public static final String HOSTTYPE_HOST =
        "global.hosts.hosttype.host";

    private CCActionTableModel tableModel = null;

    /**
     * Constructor for the group page viewbean.
     */
    public GroupViewBean() {
        super(PAGE_NAME);

        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // The table model must exist before registerChildren runs, because registerChildren hands
        // the model its own children to register.
        tableModel = createTableModel();

        registerChildren();

        // This runs last, after the children are registered.
        setPageSessionAttributesFromNVP();
    }

    /**
     * Register child objects to this ViewBean.
     */
    protected void registerChildren() {
        registerChild(
            CHILD_BREADCRUMB,
            CCBreadCrumb.class);

        registerChild(CHILD_PAGEHELP,
            StaticTextField.class);

        registerChild(CHILD_ALERT,
            com.sun.web.ui.view.alert.CCAlertInline.class);

        registerChild(CHILD_TABLE,
            CCActionTable.class);

        registerChild(CHILD_TABLE_DEFAULT_HREF,
            HREF.class);

        registerChild(CHILD_HOST,
            HiddenField.class);

        tableModel.registerChildren(this);
    }


    /**
     * Create child objects by name.
     *
     * @param name String object name
     * @return View object for the given name
     */
    protected View createChild(String name) {

        // Creating the breadcrumb also fills the table model. Whichever of the breadcrumb or the
        // table is created first loads the rows, and the other reloads them.
        if (name.equals(CHILD_BREADCRUMB) ) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, PAGE_NAME, "breadcrumb.title");
            try {
                // A failure is traced and rethrown as an unchecked ApplicationException, because
                // createChild cannot declare checked exceptions.
                populateTableModel();
            } catch (ICAPIException e) {
                Debug.trace1("Error occured while trying to populate table.",
                    e);
                throw new ApplicationException(e);
            }

            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name,
                "hosts.actionPage.hostManager");
        } else if (name.equals(CHILD_ALERT)) {
            return createAlertFromPageSession(this, name);
        } else if (name.equals(CHILD_TABLE)) {
            try {
                populateTableModel();
            } catch (ICAPIException e) {
                Debug.trace1("Error occured while trying to populate table.",
                    e);
                throw new ApplicationException(e);
            }
            return new CCActionTable(this, tableModel, name);
        } else if (name.equals(CHILD_TABLE_DEFAULT_HREF)) {
            return new HREF(this, name, null);
        } else if (tableModel.isChildSupported(name)) {
            return tableModel.createChild(this, name);
        } else if (name.equals(CHILD_HOST)) {

            // The hidden Host field starts empty. It is filled by the caller when this page is
            // forwarded to with a group or host name.
            return new HiddenField(this, CHILD_HOST, "");
        }

        return super.createChild(name);
    }

    /**
     * This method handles events on the Default HREF object. The request is
     * forwarded to the page of the selected table menu action.
     *
     * @param event The <code>RequestInvocationEvent</code> object.
     * @exception ModelControlException if an error occurs.
     */
    public void handleDefaultHrefRequest(RequestInvocationEvent event)
    throws ModelControlException{

        // Determine the menu selection.
        String operation = (String)getDisplayFieldValue(CHILD_TABLE_MENU);

        // Vectors to store the selection; these are
        // filled by the getSelection method.
        Vector names = new Vector();
        Vector types = new Vector();

        ViewBean nextPage = null;

        // Create actions need no table selection, so they are handled before the selection is
        // read.
        if (operation.equals("hosts.action.createGroup")) {
            nextPage = getViewBean(NewGroupViewBean.class);

            BreadCrumb.addNextLeaf(this, nextPage,
                PAGE_NAME, "hosts.action.createGroup");
            // The new-group page is given the current container path, localized for display, to
            // show where the group will be created.
            nextPage.setDisplayFieldValue("Container",
                BreadCrumb.getLocalizedPath(BreadCrumb.getContainerPath(this,
                    PAGE_NAME), new CCI18N(getRequestContext(),
                        "com.sun.web.admin.changemgr.hosts.resources.Resources"))
            );
            nextPage.forwardTo(getRequestContext());
            return;
        } else if (operation.equals("hosts.action.createHost")) {
            // Initialize the Host Model
            getRequestContext().getModelManager().getModel(
                   com.sun.web.admin.changemgr.model.ICHostModel.class,
                   "hostProfileModel",
                   false, true);
            nextPage = getViewBean(NewHostViewBean.class);

            BreadCrumb.addNextLeaf(this, nextPage, PAGE_NAME,
                                        "hosts.action.createHost");
             nextPage.forwardTo(getRequestContext());
            return;

        } else {

            // Keep track of the table selection state.
            setSelectionState();

            // Retrieve the selections.
            int count = getSelection(names, types);

            // A count below 1 covers both an empty selection and the -1 that getSelection returns
            // on error. The error alert is shown by forwarding back to this same page.
            if (count < 1) {
                // Set the error message and forward to self.
                Alert.error(this,
                            "hosts.alert.selection.none.summary",
                            "hosts.alert.selection.none.details");
                BreadCrumb.forwardPath(this, this);
                // This is to forward to this page, so that error message
                // can be displayed.
                this.forwardTo();
                return;
            }

            // Populate here a string array from the list.
            String[] datFile = new String[count];
            for (int i = 0; i < count; i++) {
                datFile[i] = (String) names.get(i);
            }
            OptionList options = new OptionList(datFile, datFile);

            if (operation.equals("hosts.action.renameGroup")) {
                // Renaming works on exactly one node. More than one selected node sends the user
                // back here with an error.
                if (count == 1) {
                    nextPage =
                        getViewBean(RenameNodesViewBean.class);

                    BreadCrumb.addNextLeaf(this, nextPage,
                                        PAGE_NAME, "hosts.action.renameGroup");
                    nextPage.setDisplayFieldValue("OldName",
                            (String)names.get(0));
                    nextPage.setDisplayFieldValue("NameVal",
                                                (String)names.get(0));
                    nextPage.setDisplayFieldValue("TypeVal",
                                                (String)types.get(0));
                    nextPage.forwardTo(getRequestContext());
                    return;
                } else if (count > 1) {
                    // Set the error message and forward to self.
                    Alert.error(this,
                                "hosts.alert.selection.one.summary",
                                "hosts.alert.selection.one.details");
                    BreadCrumb.forwardPath(this, this);
                    this.forwardTo();
                    return;
                }

            } else if (operation.equals("hosts.action.copyHosts")) {

                // First check if types are ok.
                String type = "";
                // Every selected row must pass this check. The first row that fails stops the
                // action with an error before the copy page is reached.
                for (int i = 0; i < count; i++) {
                    datFile[i] = (String) names.get(i);
                    type = (String) types.get(i);
                    // Host types are only traced; any other type is rejected.
                    if ((type.indexOf("group") < 0) &&
                            type.equals(HOSTTYPE_HOST)) {
                        Debug.trace1("Wrong type," + type +
                            " for Copy Hosts operation.");
                    } else {
                        Alert.error(this,
                            "hosts.alert.selection.type.summary",
                            "hosts.alert.selection.type.details");
                        BreadCrumb.forwardPath(this,this);
                        this.forwardTo();
                        return;
                    }
                }
                nextPage = getViewBean(CopyHostsViewBean.class);

                BreadCrumb.addNextLeaf(this, nextPage,
                                    PAGE_NAME, "hosts.action.copyHosts");
                ListBox list = (ListBox) nextPage.getChild("List");
                list.setOptions(options);
                // The selected names and types are handed to the next page through its page
                // session. Each action uses its own key prefix.
                nextPage.setPageSessionAttribute("copynodes.name", names);
                nextPage.setPageSessionAttribute("copynodes.type", types);
                nextPage.forwardTo(getRequestContext());
                return;

            } else if (operation.equals("hosts.action.moveHosts")) {
                nextPage = getViewBean(MoveNodesViewBean.class);

                BreadCrumb.addNextLeaf(this, nextPage,
                                    PAGE_NAME, "hosts.action.moveHosts");
                ListBox list = (ListBox) nextPage.getChild("List");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("movenodes.name", names);
                nextPage.setPageSessionAttribute("movenodes.type", types);
                nextPage.forwardTo(getRequestContext());
                return;

            } else if (operation.equals("hosts.action.removeNodes")) {
                nextPage = getViewBean(RemoveNodesViewBean.class);

                BreadCrumb.addNextLeaf(this, nextPage, PAGE_NAME,
                                   "hosts.action.removeNodes");
                ListBox list = (ListBox) nextPage.getChild("List");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("removenodes.name", names);
                nextPage.setPageSessionAttribute("removenodes.type", types);
                nextPage.forwardTo(getRequestContext());
                return;
            } else if (operation.equals("hosts.action.auditHosts")) {
                nextPage = getViewBean(AuditHostsViewBean.class);

                BreadCrumb.addNextLeaf(this, nextPage, PAGE_NAME,
                                   "hosts.action.auditHosts");
                ListBox list = (ListBox) nextPage.getChild("Hosts");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("audithosts.name", names);
                nextPage.setPageSessionAttribute("audithosts.type", types);
                nextPage.forwardTo(getRequestContext());
                return;
            } else if (operation.equals("hosts.action.compareHosts")) {
                nextPage = getViewBean(CompareHostsViewBean.class);

                BreadCrumb.addNextLeaf(this,nextPage,PAGE_NAME,
                                   "hosts.action.compareHosts");
                ListBox list = (ListBox) nextPage.getChild("Hosts");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("comparehosts.name", names);
                nextPage.setPageSessionAttribute("comparehosts.type", types);
                nextPage.forwardTo(getRequestContext());
                return;
            } else if (operation.equals("hosts.action.setupHosts")) {
                nextPage = getViewBean(SetupHostsViewBean.class);

                BreadCrumb.addNextLeaf(this,nextPage,PAGE_NAME,
                                   "hosts.action.setupHosts");
                ListBox list = (ListBox) nextPage.getChild("Hosts");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("setuphosts.name", names);
                nextPage.setPageSessionAttribute("setuphosts.type", types);
                nextPage.forwardTo(getRequestContext());
                return;
            } else if (operation.equals("hosts.action.reinstallHosts")) {
                nextPage = getViewBean(ReinstallHostsViewBean.class);

                BreadCrumb.addNextLeaf(this,nextPage,PAGE_NAME,
                                   "hosts.action.reinstallHosts");
                ListBox list = (ListBox) nextPage.getChild("Hosts");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("installhosts.name", names);
                nextPage.setPageSessionAttribute("installhosts.type", types);
                nextPage.forwardTo(getRequestContext());
                return;
            } else if (operation.equals("hosts.action.upgradeHosts")) {
                nextPage = getViewBean(UpdateHostsViewBean.class);

                BreadCrumb.addNextLeaf(this,nextPage,PAGE_NAME,
                                   "hosts.action.upgradeHosts");
                ListBox list = (ListBox) nextPage.getChild("Hosts");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("upgradehosts.name", names);
                nextPage.setPageSessionAttribute("upgradehosts.type", types);
                nextPage.forwardTo(getRequestContext());
                return;
            } else if (operation.equals("hosts.action.rollbackHosts")) {
                nextPage = getViewBean(FallbackHostsViewBean.class);

                BreadCrumb.addNextLeaf(this,nextPage,PAGE_NAME,
                                   "hosts.action.rollbackHosts");
                ListBox list = (ListBox) nextPage.getChild("Hosts");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("fallbackhosts.name", names);
                nextPage.setPageSessionAttribute("fallbackhosts.type", types);
                nextPage.forwardTo(getRequestContext());
                return;
            } else if (operation.equals("hosts.action.rebootHosts")) {
                nextPage = getViewBean(RebootHostsViewBean.class);

                BreadCrumb.addNextLeaf(this,nextPage,PAGE_NAME,
                                   "hosts.action.rebootHosts");
                ListBox list = (ListBox) nextPage.getChild("Hosts");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("reboothosts.name", names);
                nextPage.setPageSessionAttribute("reboothosts.type", types);
                nextPage.forwardTo(getRequestContext());
                return;
            } else if (operation.equals("hosts.action.haltHosts")) {
                nextPage = getViewBean(HaltHostsViewBean.class);

                BreadCrumb.addNextLeaf(this,nextPage,PAGE_NAME,
                                   "hosts.action.haltHosts");
                ListBox list = (ListBox) nextPage.getChild("Hosts");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("halthosts.name", names);
                nextPage.setPageSessionAttribute("halthosts.type", types);
                nextPage.forwardTo(getRequestContext());
                return;
            } else if (operation.equals("hosts.action.getSoftwareStatus")) {
                nextPage = getViewBean(GetHostsStatusViewBean.class);

                BreadCrumb.addNextLeaf(this,nextPage,PAGE_NAME,
                                   "hosts.action.getSoftwareStatus");
                ListBox list = (ListBox) nextPage.getChild("Hosts");
                // Add the type for dummy.
                options.add("____________________", "dummy");
                list.setOptions(options);
                nextPage.setPageSessionAttribute("upgradehosts.name", names);
                nextPage.setPageSessionAttribute("upgradehosts.type", types);
                nextPage.forwardTo(getRequestContext());
                return;
            } else {
                // Any other menu value just reloads this group page with the current breadcrumb
                // path.
                nextPage = getViewBean(GroupViewBean.class);

                BreadCrumb.forwardPath(this,nextPage);
                nextPage.forwardTo(getRequestContext());
            }
        }
    }

    /**
     * This method handles events on the HREF link in the table. This takes
     * the use to either another GroupViewBean instance or to the
     * HostViewBean instance.
     *
     * @param event The <code>RequestInvocationEvent</code> object.
     * @exception ICAPIException if an error occurs.
     */
    public void handleHrefRequest(RequestInvocationEvent event)
        throws ICAPIException {
        String name = null;
        String type = null;

        // Get the row number for the href link selected.
        int row = Integer.parseInt((String) getDisplayFieldValue(CHILD_TABLE_HREF));

        // Find the name and type of the row.
        try {
            tableModel.beforeFirst();
            tableModel.next();
            // The HREF value is the 0-based row index stored by populateTableModel. After
            // beforeFirst, the first next lands on row 0 and each loop pass moves one row further.
            // For a value of "2", next runs three times and stops on the third row.
            for(int i =0; i<row; i++) {
                tableModel.next();
            }

            // These reads resolve against the row the model cursor now points to, so they must
            // come before the cursor is reset.
            name = (String) getDisplayFieldValue(CHILD_TABLE_TEXT0);
            type = (String) getDisplayFieldValue(CHILD_TABLE_TEXT1);

            // Reset the model.
            tableModel.beforeFirst();
        } catch (ModelControlException e) {
            Debug.trace1("Error in retrieving model data.", e);
        }

        // The href is either for a group or for a host leaf.
        ViewBean nextPage = null;
        String parentPath = BreadCrumb.getContainerPath(this, PAGE_NAME);

        // Groups go one level deeper. The breadcrumb gains a node and the hidden Host field
        // carries the group name to the next instance.
        if (type.equals(HOSTTYPE_GROUP)) {
            nextPage = getViewBean(GroupViewBean.class);

            clearAlert();

            BreadCrumb.addNextNode(this, nextPage, PAGE_NAME, name);
            nextPage.setDisplayFieldValue(CHILD_HOST, name);
            nextPage.forwardTo(getRequestContext());
        } else if (type.equals(HOSTTYPE_HOST)) {
            // Now retrieve the details of the host.
            String hostname = "";
            String macaddr = "";
            String portnum = "";
            String platform = "";
            String profile = "";
            try {
                // The host's full path is the current container path joined with the row name.
                String path = ICPathNames.makeTopologyPath(parentPath, name);
                ICTargetData data =
                          (ICTargetData) (Object) getTargetManager().load(path);
                hostname = data.getHostName();
                macaddr = data.getMacAddress();
                portnum = data.getPort();
                platform = data.getPlatformGroup();
                // All other types except sun4u shd be "-".
                if (platform == null ||
                    !platform.equals("sun4u")) {
                    platform = "  -  ";
                }
                profile = data.getTemplateName();

            } catch (ICSoftException e) {
                Debug.trace1("Error in getting the host data.", e);
            }

            // Initialize the model for the Host profile.
            getRequestContext().getModelManager().getModel(
                  com.sun.web.admin.changemgr.model.ICHostModel.class,
                "hostProfileModel",
                false, true);

            // Set all the info required by the host viewbean and
            // forward to it.
            HostViewBean hostViewBean =
                (HostViewBean) getViewBean(HostViewBean.class);

            BreadCrumb.addNextLeaf(this, hostViewBean,
                PAGE_NAME, name);
            // Set all the fields in the view bean.
            hostViewBean.setDisplayFieldValue(CHILD_HOST, name);
            hostViewBean.setDisplayFieldValue("EntityName",
                name);
            hostViewBean.setDisplayFieldValue("HostName",
                hostname);
            hostViewBean.setDisplayFieldValue("MacAddress",
                macaddr);
            hostViewBean.setDisplayFieldValue("AgentPort",
                portnum);
            hostViewBean.setDisplayFieldValue("PlatformGroup",
                platform);
            hostViewBean.setDisplayFieldValue("Profile",
                profile);
            CCPropertySheet propertySheet = (CCPropertySheet)
                hostViewBean.getChild("PropertySheet");

            // The archive parameters are filled after all display fields are set, just before
            // forwarding.
            hostViewBean.populateArchiveParams(hostViewBean, false);
            hostViewBean.forwardTo(getRequestContext());
        } else {
            // Unknown type: report the failure on the group page.
            nextPage =
                getViewBean(GroupViewBean.class);

            // For an unknown row type, the error alert is set on the group page that is then
            // forwarded to.
            Alert.error(nextPage, "hosts.alert.group.failure.summary",
                "hosts.alert.group.failure.details");
            BreadCrumb.forwardPath(this,nextPage);
            nextPage.forwardTo(getRequestContext());
        }
    }


    // Private helper methods

    /*
     * Call the Action Table view to determine which rows are selected.
     * This information will be saved in the view so that after the user
     * performs a sorting in the table, his selections will still be
     * properly restored.
     */
    private void setSelectionState() throws ModelControlException {
        // The table view stores its selection state, so selections survive a re-sort of the table.
        CCActionTable tableView = (CCActionTable) getChild(CHILD_TABLE);
        tableView.setStateData();
    }

    /*
     * Look at the selections in the Table and keep them in the given
     * vectors.
     * @param names receives the names of the selected rows
     * @param types receives the types of the selected rows
     * @return count of selected rows, or -1 if an error occured.
     */
    private int getSelection(Vector names, Vector types) {

        // Selection type is set to "multiple" before the walk, so any number of rows may count as
        // selected.
        try {
            // Loop through all rows in the data model, keep track of those
            // that have been selected.
            tableModel.setRowSelectionType("multiple");
            tableModel.beforeFirst();

            while (tableModel.next()) {

                if (tableModel.isRowSelected()) {
                    String paramName = (String) getDisplayFieldValue(
                        CHILD_TABLE_TEXT0);
                    String paramValue = (String) getDisplayFieldValue(
                        CHILD_TABLE_TEXT1);
                    names.add(paramName);
                    types.add(paramValue);
                }
            }

            // Reset the model.
            tableModel.beforeFirst();
        } catch (ModelControlException e) {
            Debug.trace1("Error in getting selection.", e);
            // A value of -1 signals an error. Any names gathered before the failure stay in the
            // vectors.
            return -1;
        }

        // Return the count.
        return names.size();
    }


    /**
     * Creates the table model that is common to all tables on this page.
     */
    private CCActionTableModel createTableModel() {
        // Retrieve the url for the table xml.
        ServletContext context =
            RequestManager.getRequestContext().getServletContext();
        // Column and action layout come from the table XML at this context path, read through the
        // servlet context of the current request.
        CCActionTableModel model = new CCActionTableModel
            (context, "/jsp/hosts/groupTable.xml");

        return model;
    }


    /*
     * Populate the Table here with the children of the current group
     * retrieved from the group manager.
     */
    private void populateTableModel() throws ICAPIException{
        // Set the operations.
        tableModel.setActionValue("Menu", "hosts.action.defaultString");
        tableModel.setActionValue("Col0", "hosts.dataTable.name");
        tableModel.setActionValue("Col1", "hosts.dataTable.type");
        tableModel.setActionValue("Col2", "hosts.dataTable.status");

        // Alternate model to keep the table selection state.
        Vector names = new Vector();
        // Selected names are captured before the model is cleared, because clear discards the row
        // selection state. The second vector is a throwaway, since only the names are needed to
        // restore the selection.
        getSelection(names, new Vector());
        try {
            tableModel.clear();
            tableModel.beforeFirst();
        } catch (ModelControlException e) {
            Debug.trace1("Error in resetting model.", e);
        }

        // Get and populate with the group data:
        ICObjectInfo[] children = null;
        String parentPath = BreadCrumb.getContainerPath(this, PAGE_NAME);
        try {
            // Retrieve the children of the current group.
            children = getGroupManager().getChildren(parentPath);
        } catch (ICSoftException e1) {
            Debug.trace1("Couldn't get group data:" + parentPath , e1);
            // When the children cannot be read, the breadcrumb path is reset to the root "/" and
            // the request is forwarded to the domain page with the error. The method then returns
            // without setting the sort, leaving the table empty.
            ViewBean nextPage =
                getViewBean(DomainViewBean.class);
            Alert.error(nextPage, "hosts.alert.group.failure.summary",
                e1.getMessage());
            // Reset the path and forward to the domain page.
            BreadCrumb.setContainerPath(this, PAGE_NAME,
                "/");
            BreadCrumb.forwardPath(this,nextPage);
            nextPage.forwardTo(getRequestContext());
            return;
        }

        // Populate the Table with the values returned from above.
        if (children != null && children.length > 0) {
            try {
                String temp = "";
                for (int i=0; i<children.length; i++) {
                    tableModel.appendRow();
                    // The row index is stored as text so that handleHrefRequest can walk the
                    // cursor back to this row when the link is clicked.
                    tableModel.setValue(CHILD_TABLE_HREF,
                        Integer.toString(tableModel.getRowIndex()));
                    temp = children[i].getName();
                    // Set for name here.
                    tableModel.setValue(CHILD_TABLE_TEXT0, temp);
                    // Mark the row selected if previously selected.
                    if (names.contains(temp)) {
                        tableModel.setRowSelected(true);
                    } else {
                        // Each row is set explicitly to selected or not selected, so no selection
                        // carries over from earlier rows.
                        tableModel.setRowSelected(false);
                    }
                    // The child is either a group or a host.
                    if ((Object) children[i] instanceof ICGroupData) {
                        // If it's a group, just populate the Type column
                        // with group and Status with "-".
                        tableModel.setValue(CHILD_TABLE_TEXT1,
                            HOSTTYPE_GROUP);
                        // Set the image for icon.
                        tableModel.setValue(CHILD_TABLE_IMAGE,
                            "../images/group_16.gif");
                        tableModel.setValue(CHILD_TABLE_TEXT2, "-");
                    } else if ((Object) children[i] instanceof ICTargetData) {
                        // If it is a host, also populate the status column.
                        tableModel.setValue(CHILD_TABLE_TEXT1,
                            HOSTTYPE_HOST);
                        // Set the host image.
                        tableModel.setValue(CHILD_TABLE_IMAGE,
                            "../images/host_16.gif");
                        String stat = children[i].getState();
                        // Set the Status attribute.
                        if (stat != null) {
                            tableModel.setValue(CHILD_TABLE_TEXT2, stat);
                        } else {
                            tableModel.setValue(CHILD_TABLE_TEXT2, "-");
                        }
                    } else {
                        Debug.trace2("Illegal host type.");
                    }
                }
            } catch (Exception e) {
                Debug.trace1("Error getting grp data." + e.getMessage());
            }
        }
        // Reset the model.
        try {
            tableModel.beforeFirst();
        } catch (ModelControlException e) {
            Debug.trace1("Error in resetting model.", e);
        }

        // Set the primary sort column and sort order
        tableModel.setPrimarySortName(CHILD_TABLE_TEXT0);
        tableModel.setPrimarySortOrder("ascending");
    }



}
