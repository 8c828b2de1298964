/*
 * Builds the containers tab for the tree node currently selected in the session's "scm_session"
 * table, and lets the user activate, deactivate and delete the containers listed there or open a
 * container wizard. The constructor reads the selected node, has an SCMTableBuilder produce the
 * table model, and prepares an SCMContainerWizardModel from the session's current context.
 * createChild builds each JSP child on demand, and creating the tiled view reloads the table rows.
 * The button handlers read the checked rows back through getSelectedContainers, call the service
 * handle, then reload and redisplay the page. Whether the wizard was launched is carried between
 * requests as a page-session flag that beginDisplay writes and createChild reads.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.admin.scm.wizard.SCMContainerWizardModel;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;

/**
 * <code>SCMHostContainerPaneViewBean</code> contains the host containers tab;
 * this tab is populated with a containers table for the node selected
 * in the left panel.
 */
public class SCMHostContainerPaneViewBean
        extends SCMTabsPaneViewBean {

    public static final String PAGE_NAME = "SCMHostContainerPane";

    /* URL to the JSP file to display for this page */
    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/hosts/SCMHostContainerPane.jsp";

    /* The child names used in the JSP */
    public static final String CHILD_STATICTEXT = "StaticText";
    public static final String CHILD_ACTION_BUTTON = "ActionButton";
    /**
     * Child names
     */
    public static final String CHILD_TABLE = "table";
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_HREF = "Href";
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_CONTAINER_WIZARD = "ContainerWizard";
    public static final String CHILD_TILED_VIEW = "TableTiledView";
    /**
     * Name of the command child that createWizardWinModel gives the wizard window as its refresh
     * command; requests for it are handled by handleForwardToVbRequest.
     */
    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";
    public static final String CHILD_STAUS_CHILD = "Text2";
    public static final String CHILD_PAGETITLE = "PageTitle";
    // selection name and selection hidden field
    public static final String CHILD_ACTIVEBTN_NAME = "activeButtonName";
    public static final String CHILD_DEACTIVEBTN_NAME = "deactiveButtonName";
    public static final String CHILD_DELETEBTN_NAME = "deleteButtonName";
    public static final String CHILD_SELECTIONBOX_NAME = "selectionName";
    public static final String CHILD_STATE_NAME = "stateName";
    /**
     * Caches for the generated wizard names; each is filled at most once per object, from the page
     * session or, if absent there, by generating a new name.
     */
    private String pageModelName = null;
    private String wizardImplName = null;
    /**
     * WIZARDIMPLNAME and WIZARDPAGEMODELNAME are page-session keys; the two _PREFIX values are the
     * bases that generated names start from.
     */
    public static final String WIZARDIMPLNAME = "wizardImplName";
    public static final String WIZARDPAGEMODELNAME_PREFIX = "WizardPageModel";
    public static final String WIZARDPAGEMODELNAME = "pageModelName";
    public static final String WIZARDIMPLNAME_PREFIX = "WizardImpl";
    /**
     * Starts false and is changed only by the two wizard handlers; beginDisplay copies it into the
     * page session under WIZARDLAUNCHED.
     */
    private boolean wizardLaunched = false;
    private final String ROWS = "rows";
    /**
     * tableBuilder, tableModel, selectedNode, serviceHandle and elementName are set together by
     * buildTableModel; they stay null, and elementName stays empty, when the session has no
     * selected tree node.
     */
    SCMTableBuilder tableBuilder;
    private SCMTableModel tableModel = null;
    /**
     * Shared with the wizard through the page-model name kept in the page session.
     */
    public SCMContainerWizardModel wizardModel;
    SCMTreeNode selectedNode = null;
    SCMService serviceHandle;
    String elementName = "";
    
    
    /**
     * Construct an <code>SCMHostContainerPaneViewBean</code> object.
     */
    public SCMHostContainerPaneViewBean(RequestContext context) {
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, -1, context);

        // Runs before the wizard model is set up, so elementName already holds the selected node's
        // name when it is stored as nodeName; with no selected node the stored name is the empty
        // default.
        buildTableModel();
        // The wizard model is looked up under a per-page name kept in the page session, so
        // repeated requests for the same page share one model while other page instances get their
        // own.
        wizardModel = (SCMContainerWizardModel) getRequestContext().
                getModelManager().getModel(SCMContainerWizardModel.class,
                getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX), true, true);
        wizardModel.setValue("nodeName",elementName);        
        // The context data and service handle are given to the wizard model only when the session,
        // its scm_session table and a current context all exist; otherwise initData is not called
        // at all.
        if (getSession() != null) {
            Hashtable sessionData = ((Hashtable) getSession().
                    getAttribute("scm_session"));
            if (sessionData != null) {
                SCMContext ctx = (SCMContext) sessionData.get("_currentContext");
                if (ctx != null) {
                    // Locks only this page object, so it serialises work on this instance and its
                    // wizardModel.
                    synchronized (this) {
                        wizardModel.setValue("_contextObject", ctx.getData());
                        SCMService scmService = SCMHandle.getInstance().
                                getSMCServiceHandle(getRequestContext(),
                                getSession().getId());
                        wizardModel.setValue("_scmservice", scmService);
                        // Called only after both _contextObject and _scmservice have been stored.
                        wizardModel.initData();
                    }
                }
            }
        }
        // Registration comes last, after buildTableModel has already registered the table model's
        // own children on this page.
        registerChildren();
    }

    /**
     * Returns a name that stays the same across requests of one page session: the field cache is
     * used first, then the page-session value, and only if both are missing is a new name made
     * from the base, an underscore and a unique value, which is saved back for later requests.
     */
    private String getWizardImplName(String baseName) {
        if (wizardImplName == null) {
            wizardImplName = (String) getPageSessionAttribute(WIZARDIMPLNAME);
            if (wizardImplName == null) {
                wizardImplName = baseName + "_" + HtmlUtil.getUniqueValue();
                setPageSessionAttribute(WIZARDIMPLNAME, wizardImplName);
            }
        }
        return wizardImplName;
    }

    /**
     * Returns -1 when no tree node is selected, otherwise the mapped node type; callers in this
     * class compare the result with 2.
     */
    private int getSelectedNodeType() {
        Hashtable sessionData = ((Hashtable) getSession().
                getAttribute("scm_session"));
        SCMTreeNode node = (SCMTreeNode) sessionData.get("selectedTreeNode");
        if (node == null) {
            return -1;
        }
        int type = SCMUtil.mapTreeNodeType(node);
        return type;
    }

    /**
     * Builds the title text as the node name, a space and a localised suffix, plus a help key,
     * chosen by mapped node type: type 0 uses the hostPane.hostContainer and ihh.host.containers
     * keys, type 2 the container-content keys and type 7 the pool-content keys. Any other type
     * leaves both keys as empty strings. With no selected node an empty title model is returned.
     */
    public CCPageTitleModel initPageTitleModel() {

        Hashtable sessionData = ((Hashtable) getSession().
                getAttribute("scm_session"));
        SCMTreeNode node = (SCMTreeNode) sessionData.get("selectedTreeNode");
        if (node == null) {
            CCPageTitleModel pageTitleModel1 = new CCPageTitleModel();
            return pageTitleModel1;
        }
        CCPageTitleModel pageTitleModel = new CCPageTitleModel();
        int type = SCMUtil.mapTreeNodeType(node);

        String objName = node.getName();
        String titlebBundle = "";
        String helpBundle = "";
        CCI18N i18n = new CCI18N(getRequestContext(), "com.sun.web.admin.scm.common.Resources");
        switch (type) {
            case 0:
                titlebBundle = "hostPane.hostContainer";
                helpBundle = "ihh.host.containers";
                break;
            case 2:
                titlebBundle = "hostPane.containerContent";
                helpBundle = "ihc.container.contents";
                break;
            case 7:
                titlebBundle = "hostPane.poolContent";
                helpBundle = "ihh.pool.contents";
                break;
        }
        pageTitleModel.setPageTitleText(objName + " " + i18n.getMessage(titlebBundle));
        pageTitleModel.setPageTitleHelpMessage(helpBundle);
        return pageTitleModel;
    }

    /**
     * Only forwards to the superclass.
     */
    public void setRequestContext(RequestContext requestcontext) {
        super.setRequestContext(requestcontext);
    }

    /**
     * Returns the model set up by the constructor; a new, uninitialised SCMContainerWizardModel is
     * created only if that field is null.
     */
    public SCMContainerWizardModel getWizardModel() {
        if (wizardModel == null) {
            wizardModel = new SCMContainerWizardModel();
        }

        return wizardModel;
    }

    /**
     * Each name registered here is built lazily by createChild; superclass children are registered
     * first.
     */
    protected void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_TILED_VIEW, SCMTableTiledView.class);
        registerChild(CHILD_TABLE, CCActionTable.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_STATICTEXT, CCStaticTextField.class);
        registerChild(CHILD_CONTAINER_WIZARD, CCWizardWindow.class);
        registerChild(CHILD_FRWD_TO_CMDCHILD, BasicCommandField.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);
        registerChild(CHILD_SELECTIONBOX_NAME, CCStaticTextField.class);
        registerChild(CHILD_ACTIVEBTN_NAME, CCStaticTextField.class);
        registerChild(CHILD_DEACTIVEBTN_NAME, CCStaticTextField.class);
        registerChild(CHILD_DELETEBTN_NAME, CCStaticTextField.class);
        registerChild(CHILD_STATE_NAME, CCStaticTextField.class);
    }

    /**
     * Order of the tests matters: superclass children are offered before the wizard, tiled view
     * and table, and tableModel.isChildSupported is reached only for names not matched earlier.
     * That call is skipped if tableModel is null, which happens when no tree node was selected.
     */
    protected View createChild(String s) {
        // Shows the selected node's name, or the empty default when no node was selected.
        if (s.equals(CHILD_STATICTEXT)) {
            CCStaticTextField ccStaticTextField = new CCStaticTextField(
                    this, s, elementName);
            return ccStaticTextField;
        }


        if (s.equals(CHILD_ALERT)) {
            CCAlertInline aiChild = new CCAlertInline(this, s, null);
            return aiChild;

        } else if (s.equals(CHILD_PAGETITLE)) {
            CCPageTitleModel ptiChild = initPageTitleModel();
            CCPageTitle ptChild = new CCPageTitle(this, ptiChild, s);
            return ptChild;

        } else if (super.isChildSupported(s)) {
            return super.createChild(this, s);
        } else if (s.equals(CHILD_CONTAINER_WIZARD)) {
            // A missing flag counts as not launched. The window model is filled only while the
            // wizard is not launched, and the window is disabled while it is.
            Boolean launchState = (Boolean) getPageSessionAttribute("WIZARDLAUNCHED");
            boolean launched = true;
            if ((launchState == null) || (!launchState.booleanValue())) {
                launched = false;
            }
            CCWizardWindowModel winModel = createWizardWinModel(launched ? false : true);
            String title = "host.create";
            // Node type 2 switches the window's label key from host.create to host.deploy.
            if (getSelectedNodeType() == 2) {
                title = "host.deploy";
            }
            CCWizardWindow winChild = new CCWizardWindow(this, winModel, s, title);
            winChild.setPadding(1);
            winChild.setDisabled(launched);
            return winChild;

        } else if (s.equals(CHILD_FRWD_TO_CMDCHILD)) {
            return new BasicCommandField(this, s);

        } else if (s.equals(CHILD_TILED_VIEW)) {
            // Building the tiled view is where table rows are reloaded: the model is built now if
            // the constructor found no node, then current data is fetched and any leftover wizard
            // data is cleared.
            if (tableModel == null) {
                buildTableModel();
            }
            refreshTableData();

            if (wizardModel != null) {
                wizardModel.clearWizardData();
            }
            // The model is given the tiled view so the two are linked before the table uses them.
            SCMTableTiledView child = new SCMTableTiledView(this, tableModel, s);
            if (tableModel != null) {
                tableModel.setTableView(child);
            }
            return child;
        } else if (s.equals(CHILD_TABLE)) {
            CCActionTable child = new CCActionTable(this, tableModel, s);
            // Fetching the tiled view here creates it through the branch above if it does not
            // exist yet, so creating the table also reloads its data.
            child.setTiledView((ContainerView) getChild(CHILD_TILED_VIEW));
            return child;
        } else if (tableModel != null && tableModel.isChildSupported(s)) {
            View child = tableModel.createChild(this, s);
          
            if (s.indexOf("DeleteButton") >= 0) {
                CCButton deleteButtonChild = (CCButton) child;
                deleteButtonChild.setExtraHtml("onclick=\"confirmDelete()\"");
            }
            return child;

        } else if (s.equals(CHILD_ACTIVEBTN_NAME)) {
            CCStaticTextField ccStaticTextField = new CCStaticTextField(
                    this, s, getChild("ActiveButton").getQualifiedName());
            return ccStaticTextField;
        } else if (s.equals(CHILD_DEACTIVEBTN_NAME)) {
            CCStaticTextField ccStaticTextField = new CCStaticTextField(
                    this, s, getChild("DeactiveButton").getQualifiedName());
            return ccStaticTextField;
        } else if (s.equals(CHILD_DELETEBTN_NAME)) {
            CCStaticTextField ccStaticTextField = new CCStaticTextField(
                    this, s, getChild("DeleteButton").getQualifiedName());
            return ccStaticTextField;
        } else if (s.equals(CHILD_SELECTIONBOX_NAME)) {
            CCActionTable child = (CCActionTable) getChild(CHILD_TABLE);
            CCStaticTextField ccStaticTextField = new CCStaticTextField(
                    this, s,
                    child.getChild("SelectionCheckbox").getQualifiedName());
            return ccStaticTextField;
        } else if (s.equals(CHILD_STATE_NAME)) {
            CCStaticTextField ccStaticTextField = new CCStaticTextField(
                    this, s,
                    getChild("Col2").getQualifiedName());
            return ccStaticTextField;

        } else {
            // Names matched by no branch are rejected.
            throw new IllegalArgumentException("Invalid child name [" +
                    s + "]");
        }
    }

    /**
     * Reads the selected tree node from the session and, if there is one, records its name and
     * type, gets the service handle for this session and builds the table model, whose children
     * are then registered on this page. With no node the method returns early and leaves every
     * related field as it was.
     */
    private void buildTableModel() {
        Hashtable sessionData = ((Hashtable) getSession().
                getAttribute("scm_session"));
        selectedNode = (SCMTreeNode) sessionData.get("selectedTreeNode");
        if (selectedNode == null) {
            return;
        }
        elementName = selectedNode.getName();
         if (sessionData.get("selectedNodeType") != null) {
            // nodeType is not declared in this class, so it comes from the superclass; it keeps
            // its earlier value when the session holds no selectedNodeType.
            nodeType = (Integer) sessionData.get("selectedNodeType");
        }
        serviceHandle = SCMHandle.getInstance().getSMCServiceHandle(getRequestContext(), 
                                      getSession().getId());
        tableBuilder = new SCMTableBuilder(selectedNode, getRequestContext(),                              
                                      getSession().getId());
        tableModel = tableBuilder.getTableModel();

        tableModel.registerChildren(this);

    }

    /**
     * Reloads rows from the builder into the table model. On an SMAPIException with reason code 1
     * or 4 the request is sent to the exception page, and any other code adds an inline alert;
     * after any failure data stays null, so the model keeps its previous rows instead of being
     * cleared.
     */
    private void refreshTableData() {
        SCMTableData data = null;
        if (tableBuilder == null) {

            return;
        }
        try {
            data = tableBuilder.getTableData();


        } catch (SMAPIException e) {
            if (e.getReasonCode() == 1) {
                //security Exception, unauthorized access
                forwardToExceptionPage("error.insufficientSecurityPrivileges");
            } else if (e.getReasonCode() == 4) {
                //timeout 
                forwardToExceptionPage("error.timeOutError");
            } else {
                addAlert("error.getData", "");
            }

        }
        if (data != null && tableModel != null) {
            tableModel.clear();
            tableModel.setData(data);
        }
    }

    /**
     * Same lookup order as getWizardImplName, under the pageModelName key; the constructor looks
     * up wizardModel under this name and createWizardWinModel passes the same name to the wizard
     * window.
     */
    private String getWizardPageModelName(String baseName) {
        if (pageModelName == null) {
            pageModelName = (String) getPageSessionAttribute(WIZARDPAGEMODELNAME);
            if (pageModelName == null) {
                pageModelName = baseName + "_" + HtmlUtil.getUniqueValue();
                setPageSessionAttribute(WIZARDPAGEMODELNAME, pageModelName);
            }
        }
        return pageModelName;
    }

    /**
     * With isFirstTime false an empty window model is returned. Otherwise it sets masthead and
     * resource bundle keys, an 800 by 650 window, the title key (addcontainer for node type 2,
     * newcontainer otherwise), the wizard class, and the refresh command as this page's qualified
     * name plus ".forwardToVb".
     */
    private CCWizardWindowModel createWizardWinModel(boolean isFirstTime) {
        CCWizardWindowModel winModel = new CCWizardWindowModel();
        if (isFirstTime) {
            winModel.setValue("wizWinMsthdSrc", "masthead.logo");
            winModel.setValue("wizWinMsthdAlt", "masthead.altText");

            winModel.setValue("wizWinBaseName", "com.sun.web.admin.scm.common.Resources");
            winModel.setValue("wizWinBundleId", "scmBundle");

            // This local nodeType hides the inherited field and is computed afresh from the
            // selected tree node.
            int nodeType = SCMUtil.mapTreeNodeType((SCMTreeNode) 
                                                        ((Hashtable) getSession().
                                getAttribute("scm_session")).get("selectedTreeNode"));
            String title = "container.wizard.title.newcontainer";
            if (nodeType == 2) {
                title = "container.wizard.title.addcontainer";
            }
            winModel.setValue("wizWinTitle", title);
            winModel.setValue("wizWinHeight", new Integer(650));
            winModel.setValue("wizWinWidth", new Integer(800));
            winModel.setValue("wizRefreshCmdChild",
                    getQualifiedName() + "." + CHILD_FRWD_TO_CMDCHILD);
            winModel.setValue("wizClassName",
                    "com.sun.web.admin.scm.wizard.SCMContainerWizardImpl");
            // Both names come from the page-session-backed getters, so repeated requests give the
            // window the same wizard name and page-model name.
            winModel.setValue("wizName", getWizardImplName(WIZARDIMPLNAME_PREFIX));
            winModel.setValue(WIZARDPAGEMODELNAME, getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
        }
        return winModel;
    }

    /**
     * Handles a request from the ActiveButton: activates the selected
     * inactive containers and redisplays this page.
     * @param requestinvocationevent the request event.
     */
    public void handleActiveButtonRequest(RequestInvocationEvent requestinvocationevent)
            throws ServletException, IOException {
        // activating a container
        Vector containers = getSelectedContainers();
        // An empty selection stops here with an alert and no reload or redisplay.
        if (containers == null || containers.size() == 0) {
            showAlert("error.inactivecontainer.noSelectionMade", "");
            return;
        }
        String errors = "";
        String errorMsgs = "";
        boolean status = false;
        // Only inactive containers are activated; status records that at least one was tried. Each
        // failure appends the container's name to errors and overwrites errorMsgs, so only the
        // last message is shown: with A active and B and C inactive and both failing, errors
        // becomes " B C" and the alert carries C's message.
        for (int i = 0; i < containers.size(); i++) {
            SCMContainer container = (SCMContainer) containers.get(i);
            long containerId = container.getContainerID();
            if (!container.getStatus()) {
                status = true;
                try {
                    Log.log("activating container " + containerId + " name " + container.getContainerName());
                    serviceHandle.activateContainer(containerId);
                } catch (Exception ex) {
                    errors = errors + " " + container.getContainerName();
                    Log.log(ex.getMessage());
                    errorMsgs = ex.getMessage();
                }
            }
        }
        // Without failures the table is reloaded and the page redisplayed, with an extra alert
        // when every selected container was already active; any failure shows the alert and
        // returns before the reload.
        if (errors.equals("")) {
            if (!status) {
                showAlert("error.activatecontainer.noSelectionMade", "");
            }
        } else {
            showAlert("error.activateContainer", errorMsgs);
            Log.log("Failed to activate " + errors);
            return;
        }
        refreshTableData();
        forwardTo(getRequestContext());


    }

    /**
     * Handles a request from the DeactiveButton: deactivates the selected
     * active, non-default containers and redisplays this page.
     * @param requestinvocationevent the request event.
     */
    public void handleDeactiveButtonRequest(RequestInvocationEvent requestinvocationevent)
            throws ServletException, IOException {
        Vector containers = getSelectedContainers();
        if (containers == null || containers.size() == 0) {
            showAlert("error.activecontainer.noSelectionMade", "");
            return;

        }
        String errors = "";
        String errorMsgs = "";
        boolean status = false;
        for (int i = 0; i < containers.size(); i++) {
            SCMContainer container = (SCMContainer) containers.get(i);
            long containerId = container.getContainerID();
            // Only active containers that are not default are deactivated; default ones are
            // skipped without an alert and do not set status.
            if (container.getStatus()) {
                if (container.isDefault()) {
                    continue;
                }
                status = true;
                try {
                    Log.log("deactivating container " + containerId + " name " + container.getContainerName());
                    serviceHandle.deactivateContainer(containerId);
                } catch (Exception ex) {
                    errors = errors + " " + container.getContainerName();
                    Log.log(ex.getMessage());
                    errorMsgs = ex.getMessage();
                }
            }
        }
        // Same outcome rules as activation: reload and redisplay unless a call failed, with an
        // alert when no selected container qualified.
        if (errors.equals("")) {
            if (!status) {
                showAlert("error.deactivatecontainer.noSelectionMade", "");
            }
        } else {
            showAlert("error.deactivateContainer", errorMsgs);
            Log.log("Failed to deactivate " + errors);
            return;
        }
        refreshTableData();

        forwardTo(getRequestContext());
    }

    /**
     * Handles a request from the DeleteButton by delegating to the
     * superclass.
     * @param requestinvocationevent the request event.
     */
    public void handleDeleteButtonRequest(RequestInvocationEvent requestinvocationevent)
            throws ServletException, IOException {
        super.handleDeleteButtonRequest(requestinvocationevent);
    }

    /**
     * Deletes the selected non-default containers through the service handle, then reloads the
     * table and redisplays the page. Default containers are skipped and do not count as attempted.
     */
    protected void deleteObject() {
        // deleting a container
        Vector containers = getSelectedContainers();
        if (containers == null || containers.size() == 0) {
            showAlert("error.deletecontainer.noSelectionMade", "");
            return;

        }
        String errors = "";
        String errorMsgs = "";
        boolean status = false;
        for (int i = 0; i < containers.size(); i++) {
            SCMContainer container = (SCMContainer) containers.get(i);
            long containerId = container.getContainerID();
            if (container.isDefault()) {
                continue;
            }
            status = true;
            // Deactivation and deletion share one try block, so if deactivation throws, deletion
            // of that container is not attempted and its name is reported with the failures.
            try {
                // an active container is deactivated before it is removed
                if (container.getStatus()) {
                    serviceHandle.deactivateContainer(containerId);
                }
                serviceHandle.deleteContainer(containerId);
            } catch (Exception ex) {
                errors = errors + " " + container.getContainerName();
                Log.log(ex.getMessage());
                errorMsgs = ex.getMessage();
            }
        }
        // Unlike the activate and deactivate handlers, a selection made only of default containers
        // alerts and returns without reloading the table.
        if (errors.equals("")) {

            if (!status) {
                showAlert("error.deletecontainer.noSelectionMade", "");
                return;
            }

        } else {
            showAlert("error.deleteContainer", errorMsgs);
            Log.log("Failed to delete " + errors);
            return;
            

        }



        refreshTableData();

        forwardTo(getRequestContext());
        return;

    }

    /**
     * Restores the table's posted state, then collects the user data of every selected row in row
     * order, skipping rows whose user data is null. The result is empty when nothing is selected.
     * If a ModelControlException is thrown, the rows gathered before it are returned.
     */
    private Vector getSelectedContainers() {
        CCActionTable table = (CCActionTable) getChild(CHILD_TABLE);
        Vector selection = new Vector();

        try {
            table.restoreStateData();
            
            for (int j = 0; j < tableModel.getNumRows(); j++) {
                if (tableModel.isRowSelected(j)) {
                    tableModel.setRowIndex(j);
                    SCMContainer container = (SCMContainer) tableModel.getUserData(j);
                    if (container != null) {
                        selection.add(container);
                    }
                }
            }
        } catch (ModelControlException mce) {
            // the selection collected so far is returned
        }
        return selection;
    }

    /**
     * Callback method invoked before child display() method is invoked.
     * Table children are not displayed when no tree node is selected.
     */
    public boolean beginChildDisplay(ChildDisplayEvent child) 
                    throws ModelControlException {
        boolean isTableVisible = super.beginChildDisplay(child);

        // Matches children whose name contains "table", including "table" itself; names such as
        // "TableTiledView" do not match, since the test is case sensitive.
        if (child.getChildName().indexOf("table") >= 0) {

            Hashtable sessionData = ((Hashtable) getSession().
                    getAttribute("scm_session"));
            SCMTreeNode selectedNode = (SCMTreeNode) sessionData.
                    get("selectedTreeNode");
            if (selectedNode == null) {
                isTableVisible = false;            }
        }
        return isTableVisible;
    }

    /**
     * Common processing before the page is displayed. Stores the wizard
     * names and launch state in the page session and sets the table title.
     * @param event the display event.
     * @exception ModelControlException
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);


        // The names are written back on every display so they reach the next request;
        // WIZARDLAUNCHED is written before the wizard window is fetched, so a window created by
        // this getChild call already reads the current flag.
        setPageSessionAttribute(WIZARDPAGEMODELNAME, getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
        setPageSessionAttribute(WIZARDIMPLNAME, getWizardImplName(WIZARDIMPLNAME_PREFIX));
        setPageSessionAttribute("WIZARDLAUNCHED", new Boolean(wizardLaunched));

        CCWizardWindow naWindow = (CCWizardWindow) getChild(CHILD_CONTAINER_WIZARD);
        // Also applied to a window created earlier in the request, which read the flag stored by
        // the previous display.
        naWindow.setDisabled(wizardLaunched);
        int nodeType = getSelectedNodeType();
        // Only node type 2 changes the table title.
        if (nodeType == 2) {
            tableModel.setTitle("container.table.title");
        }
    }

    /**
     * Marks the wizard as launched and redisplays; beginDisplay then stores the flag and disables
     * the wizard window.
     */
    public void handleContainerWizardRequest(RequestInvocationEvent rie) 
        throws ServletException, IOException {
        wizardLaunched = true;
        forwardTo(getRequestContext());
    }

    /**
     * Reached through the forwardToVb command child given to the wizard window as its refresh
     * command; clears the launch flag and redisplays, so beginDisplay enables the wizard window
     * again.
     */
    public void handleForwardToVbRequest(RequestInvocationEvent rie) 
                throws ServletException, IOException {

        wizardLaunched = false;
        forwardTo(getRequestContext());
    }
    
    /**
     * Reads one container through serviceHandle, which buildTableModel sets only when a tree node
     * was selected.
     */
    protected SCMContainer loadContainer(long id) throws Exception {
        return serviceHandle.getContainer(id);
    }
    
    
}
