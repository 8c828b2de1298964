/*
 * Shared base for the per-suffix pages of a directory server instance. It resolves the replica
 * named by the page session and builds the tab bar, breadcrumbs, page title and optional property
 * sheet for it, and it dispatches the suffix action menu. initializeProperties looks up the
 * replica whose ID is in the REPLICA_ID page session attribute and stores it, with its suffix DN,
 * as properties. Nearly every other method reads them back through getReplica and getSuffixDN, and
 * treats a null replica as a suffix that no longer exists by forwarding to the Caller2 page.
 * Launcher handlers copy the replica ID into a dialog or wizard's page session and forward there,
 * while delete and disable-replication start a background operation shown on a progress page.
 * Enable and disable change the suffix mode through the slapy context and redisplay this page,
 * carrying any error in _errorMessage.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;

/**
 * Concrete pages implement getTitleModelXML, getPropertySheetModelXML and
 * initContentsOfPropertySheetModel. Returning null from getPropertySheetModelXML turns off the
 * property sheet child, its registration and the property sheet routing of label errors, so a page
 * without a sheet needs no other change.
 */
public abstract class DSInstanceSuffixGlobalViewBean extends DSInstanceSuffixActionViewBean {

    // Page Items -----------------------------------------------------------

    /**
     * Bread crumbs model
     */
    private CCBreadCrumbsModel _breadCrumbModel = null;
    
    /**
     * Property Sheet Model
     */
    protected CCPropertySheetModel _propertySheetModel;
    
    /**
     * Save confirmation
     */
    protected boolean _saved;

    /**
     * The section for i18n
     */
    private static final String SECTION = "dsinstancesuffixglobalview";
        
    /**
     * The help file name
     */
    private static final String HELP_FILE_NAME = "proc-suffixes.html";

    /**
     * Tab ids
     */
    protected static final int TAB_INDEXES_ID = 1;
    /**
     * Replication is a top-level tab, and agreements (12) and replica (22) are created under it as
     * children in addTabs. The value 2 is also the key getDefaultTab looks up, so the class
     * registered for it is where an unknown tab id or a vanished tab ends up.
     */
    protected static final int TAB_REPLICATION_ID = 2;
    /**
     * The same value 12 is also the Integer key of the initialize suffix wizard model in
     * createWizardModelsForActionMenu.
     */
    protected static final int TAB_AGREEMENTS_ID = 12;
    protected static final int TAB_REPLICA_ID = 22;
    protected static final int TAB_ATTRIBUTE_ENCRYPTION_ID = 3;
    protected static final int TAB_READ_WRITE_ID = 4;
    
    /**
     * Replica
     */
    protected static final String REPLICA = "Replica";

    /**
     * SuffixDN
     */
    protected static final String SUFFIX_DN = "Suffix DN";

    /**
     * Caller2 
     */
    public static final String CALLER2 = "Caller2";
    
    /**
     * Suffixes page
     */
    public static final String SUFFIXES_PAGE = "suffixesPage";
    
    /**
     * Replica ID
     */
    public static final String REPLICA_ID = "ReplicaID";
    
    // Children -----------------------------------------------------------

    /**
     * Page items
     */
    protected static final String CHILD_REPLICA_ID_HIDDEN = "ReplicaIDHidden";
    /**
     * These hidden fields are registered only when a directory server instance is resolved. Except
     * ReplicaIDHidden, whose value is fixed when it is created, they start empty and are filled in
     * beginDisplay with the suffix DN, the page name or "true"/"false" flags.
     */
    protected static final String CHILD_REPLICA_DISPLAY_HIDDEN = "ReplicaDisplayHidden";
    protected static final String CHILD_IS_ENABLED_HIDDEN = "IsEnabledHidden";
    protected static final String CHILD_IS_REPLICATED_HIDDEN = "IsReplicatedHidden";
    protected static final String CHILD_HAS_INCOMING_AGREEMENTS = "HasIncomingAgreements";
    protected static final String CHILD_ARE_SUPPLIERS_EMPTY = "AreSuppliersEmpty";
    protected static final String CHILD_IS_INITIALIZING = "IsInitializing";
    protected static final String CHILD_IS_SUPPLIER_HIDDEN = "IsSupplierHidden";
    protected static final String CHILD_PAGE_NAME_HIDDEN = "PageNameHidden";
    
    /**
     * Dynamic menu items
     */
    public static final String CHILD_CALLER2_HREF = "Caller2Href";
    
    /**
     * Wizard Launchers
     */
    public static final String CHILD_SUFFIX_ACTIONS = "SuffixActions";

    /**
     * Property Sheet
     */
    private static final String CHILD_PROPERTY_SHEET = "PropertySheet";
    
    /**
     * Callers
     */
    private static final Hashtable _htCaller2Class = getHtCaller2Class();
    /**
     * Each of the three tables holds the single key SUFFIXES_PAGE, so any other caller string
     * gives null from the getters that read them.
     */
    private static final Hashtable _htCaller2Text = getHtCaller2Text();
    private static final Hashtable _htCaller2Title = getHtCaller2Title();

    // Constructor ---------------------------------------------------------------

    protected DSInstanceSuffixGlobalViewBean(String mainUrl, 
            String notAccessibleUrl, String notRunningUrl) {
        // The three URLs go unchanged to the parent constructor; the breadcrumb, page title and
        // property sheet models are built lazily on first use, not here.
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }

    // ViewBean methods ---------------------------------------------------------------

    /**
     * Register children page items.
     */
    @Override
    protected void registerChildren() {
        // Parent children are registered first and the names below add to them; every name
        // registered here must also be matched in createChild or passed on to the parent there.
        super.registerChildren();

        // Dynamic menu items
        registerChild(CHILD_CALLER2_HREF, CCHref.class);

        // Property sheet model
        if (this.getPropertySheetModelXML() != null) {
            // The sheet and its field children exist only when a subclass supplies property sheet
            // XML, since the model is built from that path; the model then registers each of its
            // declared fields on this view.
            registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
            getPropertySheetModel().registerChildren(this);
        }

        // Register children in XML file
        if (getDirectoryServerInstance() != null) {
            // The hidden state fields and the suffix action menu depend on a resolved directory
            // server instance; without one, none of them is registered.
            registerChild(CHILD_REPLICA_ID_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_REPLICA_DISPLAY_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_PAGE_NAME_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_IS_ENABLED_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_IS_REPLICATED_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_ARE_SUPPLIERS_EMPTY, CCHiddenField.class);
            registerChild(CHILD_HAS_INCOMING_AGREEMENTS, CCHiddenField.class);
            registerChild(CHILD_IS_INITIALIZING, CCHiddenField.class);
            registerChild(CHILD_IS_SUPPLIER_HIDDEN, CCHiddenField.class);
            registerChild("SuffixActionMenuHref", CCHref.class);
            registerChild("SuffixActionMenu", WizardLauncherDropDownMenu.class);
        }
    }

    /**
     * Create children page items.
     */
    @Override
    protected View createChild(String name) {
        // Names are tested in a fixed order: the page title, breadcrumb link, launcher links,
        // hidden fields and action menu are matched before the property sheet model is asked, so a
        // sheet field can never take over one of these names, and anything still unmatched goes to
        // the parent.
        View child = null;
        
        // Page title
        if (name.equals("PageTitle")) {
            // With a replica resolved, the title text is replaced by the section's pagetitle
            // message formatted with the replica's display name; without one, the title model
            // keeps whatever its XML or defaults give.
            child = new CCPageTitle(this, getPageTitleModel(), name);
            if (getReplica() != null) { 
                // Set instance name
                String replicaDisplay = ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n());
                String[] arg = {replicaDisplay};
                String title = getI18n().getMessage(getSection() + ".pagetitle", arg);
                getPageTitleModel().setPageTitleText(title);
            }

        } else if (name.equals(CHILD_CALLER2_HREF)) {
            // The second breadcrumb row names this child as its commandField, so a click on it
            // reaches handleCaller2HrefRequest.
            child = new CCHref(this, name, null);

        } else if (name.equals("DeleteLauncherHref") 
                || name.equals("ImportLauncherHref") 
                || name.equals("ExportLauncherHref")
                || name.equals("InitializeLauncherHref")
                || name.equals("EnableReplicationLauncherHref")
                || name.equals("DisableReplicationLauncherHref")
                || name.equals("PromoteDemoteLauncherHref")
                || name.equals("EnableLauncherHref")
                || name.equals("DisableLauncherHref")
                || name.equals("ReindexLauncherHref")) {
            // Each of these ten launchers has a matching handle...Request method in this class or
            // the parent, and marking the link as a popup opens the target dialog or wizard in its
            // own window.
            child = new CCHref(this, name, null);
            // launch as separate window => popup
            ((CCHref)child).setIsPopup(true);

        } else if (name.equals("SuffixActionMenuHref")) {
            child = new CCHref(this, name, null);

        } else if (name.equals(CHILD_REPLICA_ID_HIDDEN)) {
            // The replica ID is URL-encoded before it becomes the field value; for example, a
            // space in the ID becomes '+'. If UTF-8 were unsupported, the raw ID would be kept
            // after the exception is logged.
            String replicaID = getReplicaID();           
            try {
                replicaID = URLEncoder.encode(replicaID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
            child = new CCHiddenField(this, name, replicaID);
            
        } else if (name.equals(CHILD_REPLICA_DISPLAY_HIDDEN)
                || name.equals(CHILD_PAGE_NAME_HIDDEN)
                || name.equals(CHILD_IS_SUPPLIER_HIDDEN)
                || name.equals(CHILD_IS_INITIALIZING)
                || name.equals(CHILD_HAS_INCOMING_AGREEMENTS)
                || name.equals(CHILD_ARE_SUPPLIERS_EMPTY)
                || name.equals(CHILD_IS_REPLICATED_HIDDEN)
                || name.equals(CHILD_IS_ENABLED_HIDDEN)) {
            // Created with no value; beginDisplay sets each of them on every display where the
            // replica still exists.
            child = new CCHiddenField(this, name, null);
            
        } else if (name.equals("SuffixActionMenu")) {
            // The action menu widget is left to the parent's createChild even though its name is
            // registered here.
            child = super.createChild(name);
            
        } else if (name.equals(CHILD_PROPERTY_SHEET)) {
            child = new CCPropertySheet(this, getPropertySheetModel(), name);

            // Property sheet model
        } else if ((getPropertySheetModelXML() != null)
                && getPropertySheetModel().isChildSupported(name)) {
            // Only reached when property sheet XML exists, so the model is never built from a null
            // path here; the model creates the fields it registered in registerChildren.
            child = getPropertySheetModel().createChild(this, name);

        } else {
            child = super.createChild(name);
        }

        return child;
    }
    
    /**
     * Get the pagetitle model XML.
     */
    protected abstract String getTitleModelXML();

    // Child Display Handlers on Launchers -----------------------------------------------------------

    /**
     * Handle export children dialog handler.
     */
    @Override
    public void handleExportLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        // Each dialog launcher passes the current replica ID to its target view through the
        // target's page session, registers the target's children and forwards the same request to
        // it; export, import, promote/demote and initialize all use the key "replica id".
        String replica = getReplicaID();

        // Launch the export dialog.
        ExportLDIFViewBean view = (ExportLDIFViewBean)
                getViewBean(ExportLDIFViewBean.class);
        view.setPageSessionAttribute("replica id", replica);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    /**
     * Handle enable replication wizard dialog handler.
     */
    @Override
    public void handleEnableReplicationLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        // Enable replication wiazrd
        EnableReplicationViewBean view = (EnableReplicationViewBean)
                getViewBean(EnableReplicationViewBean.class);
        // The key carries an index suffix; with the single replica of this page, the attribute is
        // stored as "replica id0".
        int i = 0;
        String replicaID = getReplicaID();
        view.setPageSessionAttribute("replica id" + i, replicaID);

        // Forward to wizard
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    /**
     * Launch delete suffix
     */
    @Override
    public void handleDeleteLauncherHrefRequest (RequestInvocationEvent event)
            throws ServletException, IOException {

        // Get Replica ID
        String replicaID = getReplicaID();

        // Get replicas to delete
        HashSet replicas = new HashSet();
        // The set holds at most one entry: the replica found in the topology cache for this page's
        // ID. A null ID, or an ID no longer in the cache, leaves it empty and leads to the "suffix
        // does not exist" error instead of a progress page.
        if (replicaID != null) {
            ReplicaCacheEntry replica =
                    ViewBeanUtils.getReplicaForID(replicaID, getTopologyCache().getAllReplicas());
            if (replica != null) {
                replicas.add(replica);
            }
        }

        if (replicas.size() > 0) {
            // Launch the progress page
            ProgressViewBean progressPage = (ProgressViewBean)
            getViewBean(ProgressViewBean.class);
            // The unique suffix keeps concurrent progress models apart in the HTTP session; the
            // progress page finds its model by this name through its "Model Name" page session
            // attribute.
            String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();

            // Create the progress model
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt", "suffixes.deletesuffix.masthead.altText");
            progressModel.setValue("Window Title", "suffixes.deletesuffix.progress.window.title");
            progressModel.setValue("Page Title", "suffixes.deletesuffix.progress.page.title");

            // Create the operation
            DeleteSuffixOperation op = new DeleteSuffixOperation();
            op.setReplicasToDelete(replicas);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            // start is called before the operation and the model are published in the session and
            // page session below.
            op.start();

            progressModel.setValue("Operation", op);
            progressPage.setPageSessionAttribute("Model Name", progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());

        } else {
            // General error message
            forwardToErrorMessage(event, "general.suffixdoesnotexist",
                    DeleteSuffixOperation.getCloseListeners());
        }
    }

    /**
     * Handle import children dialog handler.
     */
    @Override
    public void handleImportLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        String replicaId = getReplicaID();

        // Launch the import dialog.
        ImportLDIFViewBean view = (ImportLDIFViewBean)
                getViewBean(ImportLDIFViewBean.class);
        view.setPageSessionAttribute("replica id", replicaId);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    /**
     * Handle re-indexing components
     */
    @Override
    public void handleReindexLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        String replicaId = getReplicaID();

        // Launch the re-index wizard (using a set to hold the selection)
        ReindexViewBean view = (ReindexViewBean)
                getViewBean(ReindexViewBean.class);
        // The reindex view takes a set of replica IDs under "replica ids"; this page always
        // supplies exactly one.
        HashSet ids = new HashSet();
        ids.add(replicaId);
        view.setPageSessionAttribute("replica ids", ids);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    /** 
     * Handle promote demote wizard dialog handler.
     */
    @Override
    public void handlePromoteDemoteLauncherHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        String replicaId = getReplicaID();

        // Promote demote wizard
        PromoteDemoteViewBean view = (PromoteDemoteViewBean) 
            getViewBean(PromoteDemoteViewBean.class);
        view.setPageSessionAttribute("replica id", replicaId);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    /**
     * Handle initialize children dialog handler.
     */
    @Override
    public void handleInitializeLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        String replicaId = getReplicaID();

        // Launch the initialize dialog.
        InitializeReplicaViewBean view = (InitializeReplicaViewBean)
                getViewBean(InitializeReplicaViewBean.class);
        view.setPageSessionAttribute("replica id", replicaId);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    /**
     * Handle disable replication components
     */
    @Override
    public void handleDisableReplicationLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        // Get Replica ID
        String replicaID = getReplicaID();

        // Get replicas to disable
        HashSet replicas = new HashSet();
        // Same single-replica lookup as the delete handler; an empty set gives the same error
        // message, closed with the delete operation's close listeners.
        if (replicaID != null) {
            ReplicaCacheEntry replica =
                    ViewBeanUtils.getReplicaForID(replicaID, getTopologyCache().getAllReplicas());
            if (replica != null) {
                replicas.add(replica);
            }
        }

        if (replicas.size() > 0) {
            // Launch the progress page
            ProgressViewBean progressPage = (ProgressViewBean)
            getViewBean(ProgressViewBean.class);
            // The progress model is named and stored in the session the same way as in the delete
            // handler.
            String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();

            // Create the progress model
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt", "suffixes.disablereplica.masthead.altText");
            progressModel.setValue("Window Title", "suffixes.disablereplica.progress.window.title");
            progressModel.setValue("Page Title", "suffixes.disablereplica.progress.page.title");

            // Create the operation
            DisableReplicationOperation op = new DisableReplicationOperation();
            op.setReplicasToDisable(replicas);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            op.start();

            progressModel.setValue("Operation", op);
            progressPage.setPageSessionAttribute("Model Name", progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());

        } else {
            // General error message
            forwardToErrorMessage(event, "general.suffixdoesnotexist",
                    DeleteSuffixOperation.getCloseListeners());
        }
    }

    /**
     * Launch to enable suffix
     */
    public void handleEnableLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        // With the replica present, the mode change runs and this page redisplays, and
        // beginDisplay shows any failure recorded in _errorMessage. With the replica gone, the
        // user returns to the Caller2 page.
        if (getReplica() != null) {
            try {
                enableSuffix();
            } catch (NamingException ne) {
                // Load server then close connection
                // because config modified
                getDirectoryServerInstance().loadCompletely();
                // After a failed modify, the server entry is fully reloaded first so the cache
                // reflects whatever the server now holds; the error text is then appended to any
                // earlier error rather than replacing it.
                String msg = ViewBeanUtils.getErrorMessageUpdatingServer(
                        ne, getInstanceName(), getI18n());
                _errorMessage = ViewBeanUtils.addToErrorMessage(_errorMessage, msg);
            } catch (SlapyException sc) {
                // Load server then close connection
                // because config modified
                getDirectoryServerInstance().loadCompletely();
                String msg = ViewBeanUtils.getErrorMessageUpdatingServer(
                        sc, getInstanceName(), getI18n());
                _errorMessage = ViewBeanUtils.addToErrorMessage(_errorMessage, msg);
            }
            this.forwardTo(event.getRequestContext());
        } else {
            forwardToCaller2(getRequestContext());
        }
    }

    /**
     * Launch to disable suffix
     */
    public void handleDisableLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        // Mirror of the enable handler, with the suffix mode set to disabled instead.
        if (getReplica() != null) {
            try {
                disableSuffix();
            } catch (NamingException ne) {
                // Load server then close connection
                // because config modified
                getDirectoryServerInstance().loadCompletely();
                String msg = ViewBeanUtils.getErrorMessageUpdatingServer(
                        ne, getInstanceName(), getI18n());
                _errorMessage = ViewBeanUtils.addToErrorMessage(_errorMessage, msg);
            } catch (SlapyException sc) {
                // Load server then close connection
                // because config modified
                getDirectoryServerInstance().loadCompletely();
                // Same reload-then-append handling as the NamingException branch, for failures
                // reported by the slapy layer.
                String msg = ViewBeanUtils.getErrorMessageUpdatingServer(
                        sc, getInstanceName(), getI18n());
                _errorMessage = ViewBeanUtils.addToErrorMessage(_errorMessage, msg);
            }
            this.forwardTo(event.getRequestContext());
        } else {
            forwardToCaller2(getRequestContext());
        }
    }

    /**
     * Handles the selection in the suffix action menu.
     */
    @Override
    public void handleSuffixActionMenuHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        // The menu value is "TableAction" followed by the option number. Only 1 (browse) and 5
        // (manage indexes) are handled on the server here, and the exact string compare keeps 10,
        // 11 and 12 from matching "1"; every other value just redisplays this page.
        String v = (String) getDisplayFieldStringValue("SuffixActionMenu");
        boolean isBrowseAction = false;
        boolean isManageIndexes = false;
        if (v != null && v.startsWith("TableAction")) {
            String index = v.substring("TableAction".length());
            if (index.equals("1")) {
                // Launch browse page
                isBrowseAction = true;
            } else if (index.equals("5")) {
                // Launch manage indexes page
                isManageIndexes = true;
            }
        }

        // Reset the select value
        setDisplayFieldValue("SuffixActionMenu", null);

        // The selection is cleared above so the redisplayed menu does not keep the chosen action.
        // A vanished replica sends the user back to the first caller, not to Caller2.
        if (getReplica() == null) {
            forwardToCaller(event.getRequestContext());

        } else if (isBrowseAction) {
            // Save page session attributes
            String serverID = ViewBeanUtils.getServerID(getReplica().getServer());
            // The browse page opens at the suffix DN with leaf entries shown, for the same server,
            // and keeps this page's Caller for its own navigation.
            String dn = getReplica().getSuffix().getDN();
            // Launch browse page with page session info
            DSBrowseViewBean vb = (DSBrowseViewBean)
                    getViewBean(DSBrowseViewBean.class);
            vb.setPageSessionAttribute("instance id", serverID);
            vb.setPageSessionAttribute("Caller", (String)
                    this.getPageSessionAttribute("Caller"));
            vb.setPageSessionAttribute("LastSetViewDN", dn);
            vb.setPageSessionAttribute("LastSetShowLeafs", "true");
            vb.registerChildren();
            vb.handleDSEntryBackHref(event.getRequestContext());

        } else if (isManageIndexes) {
            // When this page already is the indexes page, it simply redisplays. Otherwise, the
            // indexes page receives the same instance, replica ID and both caller attributes, so
            // it resolves the same suffix and breadcrumbs.
            if (!(this instanceof IndexesViewBean)) {
                // Save page session attributes
                String serverID = ViewBeanUtils.getServerID(getReplica().getServer());
                String dn = getReplica().getSuffix().getDN();

                // Launch manage index page with page session info
                IndexesViewBean vb = (IndexesViewBean)
                getViewBean(IndexesViewBean.class);
                vb.setPageSessionAttribute("instance id", serverID);
                vb.setPageSessionAttribute("Caller", (String)
                        this.getPageSessionAttribute("Caller"));
                vb.setPageSessionAttribute(REPLICA_ID, getReplicaID());
                vb.setPageSessionAttribute("Caller2", (String)
                        this.getPageSessionAttribute("Caller2"));
                vb.registerChildren();
                vb.forwardTo(event.getRequestContext());
            } else {
                forwardTo(event.getRequestContext());
            }
        } else {
            forwardTo(event.getRequestContext());
        }
    }

    /**
     * Overwritten to handle when the suffix was deleted
     */
    @Override
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {

        // A suffix deleted since the last request has no replica, so the page leaves for the
        // Caller2 view instead of rendering, and super.beginDisplay is skipped in that case.
        if (getReplica() == null) {
            forwardToCaller2(getRequestContext());
        } else {
            // Set alert message
            if (_saved) {
                // _saved takes precedence over any error. With neither set, an earlier alert is
                // cleared so that it does not linger from a previous display.
                setAlertMessage("info", getI18n().getMessage("info.successfulsave"), null);
            } else if (_errorMessage == null) {
                resetAlertMessage();
            } else {
                setAlertMessage("error", getI18n().getMessage("general.error.summary"),
                        _errorMessage);
            }

            // Set the hidden fields
            setDisplayFieldValue(CHILD_REPLICA_DISPLAY_HIDDEN, getSuffixDN());
            // Each flag is the string "true" or "false" computed from the current replica; for
            // example, a supplier replica gives IsSupplierHidden = "true", and a suffix with
            // access disabled gives IsEnabledHidden = "false".
            setDisplayFieldValue(CHILD_IS_SUPPLIER_HIDDEN, getIsSupplier());
            setDisplayFieldValue(CHILD_HAS_INCOMING_AGREEMENTS, getHasIncomingAgreements());
            setDisplayFieldValue(CHILD_ARE_SUPPLIERS_EMPTY, getAreSuppliersEmpty());
            setDisplayFieldValue(CHILD_IS_INITIALIZING, getIsInitializing());
            setDisplayFieldValue(CHILD_IS_REPLICATED_HIDDEN, getIsReplicated());
            setDisplayFieldValue(CHILD_IS_ENABLED_HIDDEN, getIsEnabled());
            setDisplayFieldValue(CHILD_PAGE_NAME_HIDDEN, ViewBeanUtils.getPageName(this.getClass()));
            // The parent display runs last, after all hidden fields hold their values.
            super.beginDisplay(event);
        }
    }

    /**
     * Handles the second bread crumb link
     */
    public void handleCaller2HrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // Target of the second breadcrumb row; it takes the same path as a vanished replica, back
        // to the suffixes page or to the first caller if the instance is gone.
        forwardToCaller2(event.getRequestContext());
    }
        
    /**
     * Handle refresh
     */
    @Override
    public void handleRefreshHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // Check to see if replica alredy exists
        ViewBean targetView = null;
        // There are three outcomes after the topology cache is refreshed. If both replica and
        // server are gone, the user goes to the Caller page; if only the replica is gone, to the
        // Caller2 page carrying this page's session attributes; if the replica is still there,
        // this page stays with reloaded properties. A cache failure sends the user to DCCViewBean
        // instead.
        try {
            // Refresh the topology cache
            ViewBeanUtils.doRefresh(getSession());

            // Replica ID and server might not exist anymore
            String id = getReplicaID();
            ReplicaCacheEntry replica =
                    ViewBeanUtils.getReplicaForID(id, getTopologyCache().getAllReplicas());

            // Server
            String serverId = (String) getPageSessionAttribute("instance id");
            DSServerCacheEntry directoryServer = ViewBeanUtils.getDirectoryServerForID(
                    serverId, getTopologyCache().getAllDSServers());

            if (replica == null) {
                // Check to see if server exists
                if (directoryServer == null) {
                    // Return caller page
                    Class vbClass = getCallerClass((String) (getPageSessionAttribute("Caller")));
                    targetView = getViewBean(vbClass);
                } else {
                    // Now return to suffixes view
                    setProperty("instance", directoryServer);
                    Class vbClass = getCaller2Class((String) getPageSessionAttribute(CALLER2));
                    targetView = getViewBean(vbClass);
                    // The target is cast to DSInstanceGlobalViewBean, so any class in the Caller2
                    // table must extend it.
                    setPageSessionInformation((DSInstanceGlobalViewBean) targetView);

                    // Register children since we access it through the view bean
                    ((DSInstanceGlobalViewBean) targetView).registerChildren();
                }
            } else {
                // Update the cache
                setProperty(REPLICA, replica);
                // Both properties are replaced with the freshly fetched entries, the server is
                // fully loaded, and the subclass's property sheet contents are rebuilt before this
                // page displays again.
                setProperty("instance", directoryServer);
                directoryServer.loadCompletely();
                this.updateContentsForRefresh();
                targetView = this;
            }
        } catch (ADSCacheException adsce) {
            // Forward to DCCViewBean if cannot access server instance
            targetView = getViewBean(DCCViewBean.class);
        }

        // Forward to target view
        targetView.forwardTo(event.getRequestContext());
    }

    /**
     * Handle node selected event (navigation control queried).
     */
    @Override
    public void nodeClicked(RequestInvocationEvent event, int id) {

        if (getReplica() == null) {
            forwardToCaller2(event.getRequestContext());
        } else {
            // Look the viewbean class for the page for this id
            Integer theId = new Integer(id);
            DSInstanceGlobalViewBean targetView = null;
            // The clicked tab id is looked up in the id-to-class map; an id with no registered
            // class falls back to the class registered for the replication tab.
            Class vbClass = (Class) getVBClasses().get(theId);
            if (vbClass != null) {
                targetView = (DSInstanceGlobalViewBean) getViewBean(vbClass);
            }

            if (targetView == null) {
                // go to the default tab
                targetView = getDefaultTab();
            }

            // Save page session attributes
            forwardToWithPageSessionInformation(targetView, event.getRequestContext());
        }
    }

    /**
     * Handle the reload event for the server.
     */
    @Override
    public void handleSimpleReloadHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        // Reloading makes sense only while the suffix exists; otherwise the user leaves for the
        // Caller2 page.
        if (getReplica() != null) {
            // Reload the page
            super.handleSimpleReloadHrefRequest(event);
        } else {
            // Forward back to caller
            forwardToCaller2(event.getRequestContext());
        }
    }

    /**
     * Overwritten so we can add additional properties.
     */
    @Override
    protected void initializeProperties() {
        // The parent's properties are set first. A missing or stale REPLICA_ID leaves REPLICA and
        // SUFFIX_DN unset, and the null-replica checks throughout this class depend on that.
        super.initializeProperties();

        // Set the current replica
        String id = (String) this.getPageSessionAttribute(REPLICA_ID);
        ReplicaCacheEntry replica =
                ViewBeanUtils.getReplicaForID(id, getTopologyCache().getAllReplicas());
        if (replica != null) {
            setProperty(REPLICA, replica);
            setProperty(SUFFIX_DN, replica.getSuffix().getDN());
        }

        // Add to the help
        setProperty("help file", HELP_FILE_NAME);
    }

    /**
     * Creates wizard models for submenu in action menu drop down
     */
    @Override
    protected HashMap createWizardModelsForActionMenu() {
        // The initialize suffix model is keyed by Integer 12, the value of TAB_AGREEMENTS_ID, and
        // the copy configuration model by Integer 3.
        HashMap hmWizardModels = new HashMap();
        hmWizardModels.put(new Integer(3),
                createCopyConfigurationModel());
        hmWizardModels.put(new Integer(TAB_AGREEMENTS_ID),
                DSInstanceSuffixGlobalViewBean.this.createInitializeSuffixModel());
        return hmWizardModels;
    }

    /**
     * Creates table actions for action menu drop down
     */
    @Override
    protected OptionList createTableActions() {
        // The twelve options have labels from general.suffix.TableAction1 to TableAction12 and
        // values TableAction1 to TableAction12; the value is what
        // handleSuffixActionMenuHrefRequest parses.
        OptionList tableActions = new OptionList();

        String section = "general.suffix";
        for (int i = 1; i <= 12; i++) {
            tableActions.add(new CCOption(section + "." + "TableAction" + i,
                    "TableAction" + i));
        }

        // separators
        tableActions.add(1, new CCOptionSeparator());
        // Each insert shifts the later entries, so each index counts the separators added before
        // it. After all six inserts, the 18 entries at indexes 0 to 17 are A1, sep, A2, sep, A3,
        // A4, sep, A5, A6, sep, A7, A8, sep, A9, A10, A11, sep, A12.
        tableActions.add(3, new CCOptionSeparator()); // 3 since already added
        tableActions.add(6, new CCOptionSeparator());
        tableActions.add(9, new CCOptionSeparator());
        tableActions.add(12, new CCOptionSeparator());
        tableActions.add(16, new CCOptionSeparator());

        return tableActions;
    }

    /**
     * Overwritten to handle more cases
     */
    @Override
    protected String createConfirmationJavascriptForActionMenu() {

        // The suffix DN is the only message argument; with no replica, an empty string takes its
        // place.
        String[] arg;

        if (getReplica() != null) {
            arg = new String[] {getSuffixDN()};
        } else {
            arg = new String[] {""};
        }

        // Custom messages
        String alreadyEnabled = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.alreadyenabled", arg));
        // Every message is escaped for JavaScript because it is placed inside single-quoted string
        // literals in the script below.
        String alreadyDisabled = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.alreadydisabled", arg));
        String alreadyReplicatedMessage = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.alreadyreplicated", arg));
        String confirmationDisable = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.confirmdisable", arg));
        String replicationAlreadyDisabled = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.replicationalreadydisabled", arg));
        String confirmationDisableReplication = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.confirmdisablereplication", arg));
        String confirmationDelete = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.confirmdeletesinglesuffix", arg));
        String confirmationInitializeSuffix = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.confirminitializesuffix", arg));
        String initializeNotReplicatedMessage = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.initializenotreplicated", arg));
        String initalizeNoIncomingAgreements = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.cannotinitialize.noincomingagreements"));
        String initializeAlreadyInitializing = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.cannotinitialize.alreadyinitializing"));
        String initializeSuppliersEmpty = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.cannotinitialize.suppliersempty"));
        String promoteDemoteNotReplicatedMessage = ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage("general.suffix.promotedemotenotreplicated", arg));

        // Start with parent click handler
        String javascript =
                "if (this.selectedIndex == 5) { this.selectedIndex = 0; " +
                "if (checkEnable('" + alreadyEnabled + "')) { " +
                "launchEnable();} " +
                "return false;}" +
                "else if (this.selectedIndex == 6) { this.selectedIndex = 0; " +
                "if (checkDisable('" + confirmationDisable + "', '" +
                alreadyDisabled + "')) {" +
                "launchDisable();} " +
                "return false;}" +
                "else if (this.selectedIndex == 9) { launchReindex(); " +
                "this.selectedIndex = 0; " +
                "return false;}" +
                "else if (this.selectedIndex == 11) { launchExport(); " +
                "this.selectedIndex = 0; " +
                "return false;}" +
                "else if (this.selectedIndex == 14) { if " +
                "(checkEnableReplication('" + alreadyReplicatedMessage + "')) {" +
                "launchEnableReplication();} " +
                "this.selectedIndex = 0; " +
                "return false;}" +
                "else if (this.selectedIndex == 15) { if " +
                "(checkDisableReplication('" + confirmationDisableReplication + "', '" +
                replicationAlreadyDisabled + "')) {" +
                " launchDisableReplication();}" +
                "this.selectedIndex = 0; " +
                "return false;}" +
                "else if (this.selectedIndex == 16) { if (checkPromoteDemote('" +
                promoteDemoteNotReplicatedMessage + "')) " +
                "{launchPromoteDemote();} " +
                "this.selectedIndex = 0; return false;}" +
                "else if (this.selectedIndex == 18) { if (checkDelete('" +
                confirmationDelete + "')) { launchDelete(); } " +
                "this.selectedIndex = 0; return false;}";
        // The selectedIndex tests match createTableActions only with one extra entry ahead of its
        // list. In that case, 5 and 6 are TableAction3 and 4 (enable, disable), 9 is TableAction6
        // (reindex), 11 is TableAction7 (export), 14 and 15 are TableAction9 and 10 (replication
        // on and off), 16 is TableAction11 (promote/demote) and 18 is TableAction12 (delete). Each
        // branch returns the menu to index 0 and returns false.
        return javascript;
    }

    // Tabs -------------------------------------------------

    /**
     * Creates the Tabs model
     */
    @Override
    protected void createTabsModel() {
        // A new tab model is built on each call, and addTabs rebuilds the id-to-class map along
        // with it, so both follow the replica's current state.
        CCTabsModel tabsModel = new CCTabsModel();
        this.addTabs(tabsModel);
        setTabsModel(tabsModel);
    }

    /**
     * Creates the Tab objects and attaches them to the model.
     */
    private void addTabs(CCTabsModel model) {

        // Create the mapping
        _hmVBClasses = new HashMap();

        // Create the Replication tab
        CCNavNode tabReplication = new CCNavNode(
                TAB_REPLICATION_ID,
                SECTION + "." + "tabReplication.label",
                SECTION + "." + "tabReplication.tooltip", 
                SECTION + "." + "tabReplication.status");

        // The replication tab is always present; what it opens depends on whether the suffix is
        // replicated.
        model.addNode(tabReplication);

        // Replicated suffixes get replica and agreements sub-tabs, attached through their parent
        // node argument instead of addNode. Replication and replica both open ReplicaViewBean, and
        // agreements opens the supplier or the non-supplier page depending on the replica's role.
        // Unreplicated suffixes get no sub-tabs, and their replication tab opens
        // SuffixNotReplicatedViewBean.
        if ((getReplica() != null) 
                && ViewBeanUtils.isReplicated(getReplica())) {
            // Replication tab
            _hmVBClasses.put(new Integer(TAB_REPLICATION_ID),
                    ReplicaViewBean.class);

            // Replica tab
            new CCNavNode(
                    TAB_REPLICA_ID,
                    tabReplication,
                    SECTION + "." + "tabReplica.label",
                    SECTION + "." + "tabReplica.tooltip", 
                    SECTION + "." + "tabReplica.status");
            _hmVBClasses.put(new Integer(TAB_REPLICA_ID),
                    ReplicaViewBean.class);
            
            // Agreements tab
            new CCNavNode(
                    TAB_AGREEMENTS_ID,
                    tabReplication,
                    SECTION + "." + "tabAgreements.label",
                    SECTION + "." + "tabAgreements.tooltip", 
                    SECTION + "." + "tabAgreements.status");

            if (ViewBeanUtils.isSupplier(getReplica()))
                _hmVBClasses.put(new Integer(TAB_AGREEMENTS_ID),
                        DSInstanceAgreementsViewBean.class);
            else
                _hmVBClasses.put(new Integer(TAB_AGREEMENTS_ID),
                        DSInstanceAgreementsNotSupplierViewBean.class);
        } else {
            _hmVBClasses.put(new Integer(TAB_REPLICATION_ID),
                    SuffixNotReplicatedViewBean.class);
        }


        // Create the Indexes tab
        CCNavNode tabIndexes = new CCNavNode(
                TAB_INDEXES_ID,
                SECTION + "." + "tabIndexes.label",
                SECTION + "." + "tabIndexes.tooltip",
                SECTION + "." + "tabIndexes.status");

        // The indexes, attribute encryption and read/write tabs are always added, each mapped to
        // one fixed view bean whatever the replica's state.
        model.addNode(tabIndexes);

        // Indexes tab
        _hmVBClasses.put(new Integer(TAB_INDEXES_ID),
                IndexesViewBean.class);

       // Create the Attribute Encryption tab
        CCNavNode tabAttributeEncryption = new CCNavNode(
                TAB_ATTRIBUTE_ENCRYPTION_ID,
                SECTION + "." + "tabAttributeEncryption.label",
                SECTION + "." + "tabAttributeEncryption.tooltip", 
                SECTION + "." + "tabAttributeEncryption.status");

        model.addNode(tabAttributeEncryption);

        // ATtibutes Encryption tab
        _hmVBClasses.put(new Integer(TAB_ATTRIBUTE_ENCRYPTION_ID),
                EncryptedAttributesViewBean.class);

        // Create the Read Write tab
        CCNavNode tabProperties = new CCNavNode(
                TAB_READ_WRITE_ID,
                SECTION + "." + "tabReadWrite.label",
                SECTION + "." + "tabReadWrite.tooltip",
                SECTION + "." + "tabReadWrite.status");

        model.addNode(tabProperties);

        // Read Write tab
        _hmVBClasses.put(new Integer(TAB_READ_WRITE_ID),
                SuffixReadWriteSettingsViewBean.class);
    }

    // Callers ---------------------------------------------------------------


    private static Hashtable getHtCaller2Class() {
        // Built once when the class loads; SECTION and SUFFIXES_PAGE are compile-time constants,
        // so their values are already in place for these builders.
        Hashtable ht = new Hashtable();
        ht.put(SUFFIXES_PAGE, DSInstanceSuffixesViewBean.class);
        return ht;
    }

    private static Hashtable getHtCaller2Text() {
        Hashtable ht = new Hashtable();
        ht.put(SUFFIXES_PAGE, SECTION + "." + "suffixes.text");
        return ht;
    }

    private static Hashtable getHtCaller2Title() {
        Hashtable ht = new Hashtable();
        ht.put(SUFFIXES_PAGE, SECTION + "." + "suffixes.title");
        return ht;
    }

    /** 
     * Get the class to forward to when the second breadcrumb link is
     * clicked
     *
     * @param caller is the page id (page name)
     */
    private Class getCaller2Class(String caller) {
        // Returns null for any caller other than SUFFIXES_PAGE.
        return (Class) _htCaller2Class.get(caller);
    }    
    
    /** 
     * Get the text of the breadcrumb.
     *
     * @param caller is the page id (page name)
     */
    protected String getCaller2Text(String caller) {
        // The message key is looked up by caller and formatted with the instance name as its only
        // argument.
        String section = (String) _htCaller2Text.get(caller);
        String[] arg = {getInstanceName()};
        return getI18n().getMessage(section, arg);
    }    
    
    /** 
     * Get the title of the breadcrumb.
     *
     * @param caller is the page id (page name)
     */
    protected String getCaller2Title(String caller) {
        // Returns the stored string SECTION + ".suffixes.title" as it is, without passing it
        // through getI18n as getCaller2Text does.
        return (String) _htCaller2Title.get(caller);
    }    

    // Property accessors  ---------------------------------------------------------------

    /** 
     * Get replica property
     */
    protected ReplicaCacheEntry getReplica() {
        // Null until initializeProperties or a refresh finds the replica; null is treated
        // throughout as a deleted suffix.
        return (ReplicaCacheEntry) getProperty(REPLICA);
    }        

    /** 
     * Get replica ID page session attribute
     */
    protected String getReplicaID() {
        // Read straight from the page session, so it can still hold a value when getReplica is
        // null, for example after the suffix was deleted.
        return (String) getPageSessionAttribute(REPLICA_ID);
    }        

    /** 
     * Get the suffix dn
     */
    protected String getSuffixDN() {
        return (String) getProperty(SUFFIX_DN);
    }    

    /**
     * Gets the bread crumb model. 
     */
    @Override
    protected CCBreadCrumbsModel getBreadCrumbsModel() {
        // Built once per view bean instance and then cached. The title is the suffix DN, and a
        // null instance name or DN becomes an empty string.
        if (_breadCrumbModel == null) { // first time
            String caller = (String) getPageSessionAttribute("Caller");

            // Get the title
            String instanceName = getInstanceName();
            if (instanceName == null) {
                instanceName = "";
            }

            // Get the dn
            String suffixDN = getSuffixDN();
            if (suffixDN == null) {
                suffixDN = "";
            }

            // Use the suffix dn as the title
            _breadCrumbModel = new CCBreadCrumbsModel(suffixDN);
            _breadCrumbModel.setUseGrayBg("true");

            // Set server page crumb
            _breadCrumbModel.appendRow();
            _breadCrumbModel.setValue(
                    "commandField", "CallerHref");
            _breadCrumbModel.setValue("label",
                    getCallerText(caller));
            _breadCrumbModel.setValue("status",
                    getCallerTitle(caller));

            // Set instance page crumb
            _breadCrumbModel.appendRow();
            // The second row always uses SUFFIXES_PAGE, whatever the Caller2 page session
            // attribute holds.
            caller = SUFFIXES_PAGE;
            _breadCrumbModel.setValue("commandField",
                    CHILD_CALLER2_HREF);
            _breadCrumbModel.setValue("label",
                    getCaller2Text(caller));
            _breadCrumbModel.setValue("status",
                    getCaller2Title(caller));
        }

        return _breadCrumbModel;
    }

    // Utilities  ---------------------------------------------------------------

    /**
     * Forwards to target view with needed page session information
     */
    protected void forwardToWithPageSessionInformation(
            DSInstanceGlobalViewBean targetView, RequestContext context) {

        // Set the page session information
        setPageSessionInformation(targetView);

        // Register children since we access it through the view bean
        targetView.registerChildren();
        targetView.forwardTo(context);
    }

    /**
     * Transfers information into target view
     */
    protected void setPageSessionInformation(DSInstanceGlobalViewBean targetView) {
        // Copies the four attributes a suffix page needs to resolve its instance, its replica and
        // both breadcrumb targets; an attribute missing here is copied as null.
        targetView.setPageSessionAttribute("instance id",
                (String) getPageSessionAttribute("instance id"));
        targetView.setPageSessionAttribute(REPLICA_ID,
                (String) getPageSessionAttribute(REPLICA_ID));
        targetView.setPageSessionAttribute("Caller",
                (String) getPageSessionAttribute("Caller"));
        targetView.setPageSessionAttribute(CALLER2,
                (String) getPageSessionAttribute(CALLER2));
    }    

    /**
     * Forward to Caller2 page
     */
    protected void forwardToCaller2(RequestContext context) {
        // See if server still exists
        String caller = (String) getPageSessionAttribute("Caller");
        // When the instance is gone, the suffixes page cannot be shown, so the first caller is
        // used instead.
        if (getDirectoryServerInstance() == null) {
            forwardToCaller(context);
        } else {
            // Now return to suffixes view
            Class vbClass = getCaller2Class((String) getPageSessionAttribute(CALLER2));
            DSInstanceGlobalViewBean targetView = (DSInstanceGlobalViewBean)
            getViewBean(vbClass);

            // Set the page session information
            setPageSessionInformation(targetView);

            // Register children since we access it through the view bean
            targetView.registerChildren();
            targetView.forwardTo(getRequestContext());
        }
    }

    /**
     * Overwritten to handle the case when a tab disappears.
     * @param event <code>DisplayEvent</code> detailing the display event
     */
    @Override
    protected void handleTabDisappeared(DisplayEvent event)
            throws ModelControlException {

        // go to the default tab
        DSInstanceGlobalViewBean targetView = getDefaultTab();

        // Save page session attributes
        forwardToWithPageSessionInformation(targetView, getRequestContext());
    }

    /**
     * Gets if this replica is a supplier
     */    
    protected String getIsSupplier() {
        String value;
        // ViewBeanUtils decides the role from the cached replica; the result is text because it
        // goes into a hidden field.
        if (ViewBeanUtils.isSupplier(getReplica())) {
            value = "true";
        } else {
            value = "false";
        }
        return value;
    }

    /**
     * Gets if the replica has incoming agreements
     */    
    protected String getHasIncomingAgreements() {
        // The initial true is always overwritten: the result is "true" only when the replica has
        // at least one incoming agreement.
        boolean hasIncomingAgreements = true;
        
        // Check incoming agreements
        Set incomingAgreements = ViewBeanUtils.getIncomingAgreements(getReplica());
        hasIncomingAgreements = (incomingAgreements.size() > 0);
        
        return hasIncomingAgreements ? "true" : "false";
    }
    
    /**
     * Gets if the suppliers are all empty
     */
    protected String getAreSuppliersEmpty() {
        // Starts true, so a replica with no incoming agreements counts as all-empty. The loop
        // stops at the first supplier replica holding entries; for example, entry counts 0, 5, 0
        // stop at the second one with "false".
        boolean areSuppliersEmpty = true;
        
        // Get incoming agreements
        Set incomingAgreements = ViewBeanUtils.getIncomingAgreements(getReplica());
        Iterator it = incomingAgreements.iterator();
        while (it.hasNext() && areSuppliersEmpty) {
            AgreementCacheEntry ag = (AgreementCacheEntry) it.next();
            areSuppliersEmpty = (ag.getReplica().getEntryCount() == 0);
        }
        
        return areSuppliersEmpty ? "true" : "false";
    }
    
    /**
     * Is the server currently initializing from an ldif file or being 
     * initialized from an agreement.
     */
    protected String getIsInitializing() {
        // "true" when either an LDIF import or an agreement-driven initialization is in progress
        // for the replica.
        boolean isInitializing = ViewBeanUtils.isBeingInitializedFromLDIF(getReplica()) ||
                ViewBeanUtils.isBeingInitializedFromAgreement(getReplica());
        return isInitializing ? "true" : "false";
    }
    
    /**
     * Is the suffix replicated
     */
    protected String getIsReplicated() {
        String value;
        if (ViewBeanUtils.isReplicated(getReplica())) {
            value = "true";
        } else {
            value = "false";
        }
        return value;
    }     
    
    /**
     * Is the suffix enabled
     */
    protected String getIsEnabled() {
        String value;
        // Goes through the protected isReplicaAccessEnabled, so a subclass can override that one
        // check and change this flag with it.
        if (isReplicaAccessEnabled()) {
            value = "true";
        } else {
            value = "false";
        }
        return value;
    }     
    
    /**
     * Is the suffix enabled
     */
    protected boolean isReplicaAccessEnabled() {
        return ViewBeanUtils.isReplicaAccessEnabled(getReplica());
    }     

    /**
     * Sets the model for the page title.
     * Overwritten to take the title model xml file too.
     */
    @Override
    protected CCPageTitleModel getPageTitleModel() {
        // Built lazily; a subclass returning null from getTitleModelXML gets an empty title model.
        if (_pageTitleModel == null) { // first time
            String xml = getTitleModelXML();
            if (xml != null) {
                _pageTitleModel = new CCPageTitleModel(getServletContext(), xml);
            } else {
                _pageTitleModel = new CCPageTitleModel();
            }
        }
        return _pageTitleModel;
    }

    /**
     * Create the initialize replica wizard with the replica id property set.
     */
    @Override
    protected CCWizardWindowModel createInitializeSuffixModel() {
        CCWizardWindowModel model = super.createInitializeSuffixModel();
        // The value is a JavaScript string fragment: it closes a quoted literal, splices in the
        // result of getSelectedReplicaID() and reopens the quote, so the replica ID comes from
        // that client-side function rather than from the server.
        model.setValue(InitializeSuffixWizardImpl.SELECTED_REPLICA_IDS, 
            "'+getSelectedReplicaID()+'");
        return model;
    }
    
    /**
     * Returns the property sheet model. 
     */
    protected CCPropertySheetModel getPropertySheetModel() {
        // Created lazily from the subclass XML path, so it must only be called when that path is
        // non-null. Its contents are filled only when a replica exists; otherwise the sheet stays
        // unfilled until updateContentsForRefresh runs with a replica.
        if (_propertySheetModel == null) { // first time
            _propertySheetModel = new CCPropertySheetModel(
                    getServletContext(), getPropertySheetModelXML());

            // set initial contents in the model
            if (getReplica() != null) {
                initContentsOfPropertySheetModel();
            }
        }

        return _propertySheetModel;
    }

    /**
     * Initialize contents of property sheet model
     */
    protected abstract void initContentsOfPropertySheetModel();

    /**
     * Update contents of property sheet model
     */
    @Override
    protected void updateContentsForRefresh() {
        // Called by the refresh handler after the replica property is replaced, so the sheet shows
        // the reloaded values.
        if (getReplica() != null) {
            initContentsOfPropertySheetModel();
        }
    }
    
    /**
     * Gets the path to the property sheet Model.
     */
    protected abstract String getPropertySheetModelXML();

    /**
     * Set the error message for a child -- overwritten to
     * handle tab child errors
     * @param name is a child name
     */
    @Override
    protected void setShowLabelError(String name, boolean value) {
        // Determine the model
        CCPropertySheetModel model = null;
        // Label errors go to the property sheet model when the page has one, and to the parent's
        // handling otherwise.
        if (getPropertySheetModelXML() != null) {
            model = getPropertySheetModel();
        }
        
        if (model != null) {
            model.setErrorProperty(name, value);
        } else {
            super.setShowLabelError(name, value);
        }
    }
    
    /** 
     * Get the default tab
     */
    private DSInstanceSuffixGlobalViewBean getDefaultTab() {
        // Looks up the class registered for TAB_REPLICATION_ID, the tab addTabs always creates,
        // and casts it, so that class must extend this one.
        Class replicationTabClass = (Class)
            getVBClasses().get(new Integer(DSInstanceSuffixGlobalViewBean.TAB_REPLICATION_ID));
        DSInstanceSuffixGlobalViewBean targetView = (DSInstanceSuffixGlobalViewBean)
            getViewBean(replicationTabClass);
        return targetView;
    }
    
    /**
     * Enable access to suffix
     * 
     * @throws NamingException 
     */
    private void enableSuffix() throws NamingException, SlapyException {
        // Get slapy context
        SlapyContext context = getSlapyContext();
        
        // Modify the mode
        Map mods = new HashMap();
        // The mode is "backend" unless the suffix is replicated and its role is not master, in
        // which case it is "referral on update"; for example, a replicated non-master replica is
        // enabled as "referral on update".
        String value;
        if (ViewBeanUtils.isReplicated(getReplica())) {
            // The mode depends on the role of the replica
            if (getReplica().getRole() == ReplicaCacheEntry.ROLE_MASTER) {
                value = "backend";
            } else {
                value = "referral on update";
            }
        } else {
            value = "backend";
        }
        mods.put("mode", value);         
        
        // Modify suffix properties
        context.setSuffixProperties(getSuffixDN(), mods);
        // The same change is copied into the cached replica's properties so the page reflects it
        // without a cache refresh; this line runs only if setSuffixProperties did not throw.
        getReplica().getProperties().putAll(mods);
    }
    
    /**
     * Disable access to suffix
     * 
     * @throws NamingException 
     */
    private void disableSuffix() throws NamingException, SlapyException {
        // Get slapy context
        SlapyContext context = getSlapyContext();
        
        // Modify the mode
        Map mods = new HashMap();
        // "disabled" applies whatever the replica's replication role.
        mods.put("mode", "disabled");      
        
        // Modify suffix properties
        context.setSuffixProperties(getSuffixDN(), mods);
        // As in enableSuffix, the cache is updated only after the server accepted the change.
        getReplica().getProperties().putAll(mods);
    }
}
