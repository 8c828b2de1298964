/*
 * Drives a directory server instance's suffixes page. It builds a table of replicas through a
 * lazily created table model whose name is kept in the page session, offers an action drop-down
 * whose choices either navigate on the server or run popup launchers, and sends each click to a
 * handler that forwards to another page. The action-menu handler and the launcher handlers share
 * data through the HTTP session: handleSuffixActionMenuHrefRequest stores the selected replica ids
 * under a key generated on each display, and each launcher handler polls for that key, removes it
 * and acts on the ids. Delete and disable-replication group the selected replicas by server, start
 * one operation per server and give a progress model to a progress page through the session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;

public class DSInstanceSuffixesViewBean
    extends DSInstanceSuffixActionViewBean
{
    /**
     * Built on first use by getTableModel and reused afterwards; it is looked up under a name kept
     * in the page session, so later requests ask the model manager for the same name.
     */
    private DSInstanceSuffixesTableModel _tableModel;
  
    // session attribute
    private static final String INFO_PASSER_IN_SESSION = "Info passer";

    // Display Urls
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSInstanceSuffixes.jsp";
    /**
     * Passed, together with DISPLAY_URL, to the superclass constructor; the choice among the three
     * pages is not made in this class.
     */
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath() + "/DSInstanceSuffixesNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() + "/DSInstanceSuffixesNotAccessible.jsp";

    // Child names
    static final String CHILD_REPLICA_ID_HIDDEN  = "ReplicaIDHidden";
    /**
     * Names of hidden fields and children used by the table rows; CHILD_REPLICA_ID_HIDDEN is the
     * column that getSelectedReplicaIDs reads back to recover each selected row's URL-encoded
     * replica id.
     */
    static final String CHILD_REPLICA_DISPLAY_HIDDEN  = "ReplicaDisplayHidden";
    static final String CHILD_REPLICA_DISPLAY_WITH_ENTRIES_HIDDEN =
        "ReplicaDisplayHiddenWithValues";
    static final String CHILD_IS_REPLICATED_HIDDEN = "IsReplicatedHidden";
    static final String CHILD_IS_SUPPLIER_HIDDEN = "IsSupplierHidden";
    /**
     * Only this class registers and builds this href: createChild makes it a popup link and
     * handleViewTopologyLauncherHrefRequest answers it.
     */
    private static final String CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF =
                                                     "ViewTopologyLauncherHref";
    static final String CHILD_HAS_INCOMING_AGREEMENTS_HIDDEN =
                                                     "HasIncomingAgreements";
    static final String CHILD_ARE_SUPPLIERS_EMPTY = "AreSuppliersEmpty";
    static final String CHILD_IS_INITIALIZING = "IsInitializing";
    private static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
    static final String CHILD_SUFFIX_HREF = "SuffixHref";
    static final String CHILD_ALARM = "Alarm";
    
    /**
     * Prefix for the wizard name in createNewSuffixModel; a unique value is appended each time a
     * model is built.
     */
    private static final String NEW_SUFFIX_WIZARD_NAME = "NewSuffixWizardName";
    /**
     * Set as the "help file" property in initializeProperties.
     */
    private static final String HELP_FILE_NAME = "proc-suffixes.html";

    /**
     * Hands the normal page, then the not-accessible page, then the not-running page to the
     * superclass in this order.
     */
    public DSInstanceSuffixesViewBean() {
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }

    /**
     * Reload the table data for the current instance and clear the selection
     */
    protected void updateContentsForRefresh() {
        ((DSInstanceSuffixesTableModel)getTableModel()).setInstance(
                                               getDirectoryServerInstance());
        
        // The instance is set again before the reload so the rows come from the current instance;
        // restoring and clearing the selection come after the reload so they act on the new rows.
        getTableModel().repopulateData();
        restoreTableState();
        unselectTable(getTableModel());
    }
   
    /**
     * createChild builds TableButton1 as a wizard window; the request handled here only reloads
     * the page.
     */
    public void handleTableButton1Request(RequestInvocationEvent event)
               throws ServletException, IOException {

       // Same plain reload as TableButton2.
       handleSimpleReloadHrefRequest(event);
    }

    public void handleTableButton2Request(RequestInvocationEvent event)
               throws ServletException, IOException {

       handleSimpleReloadHrefRequest(event);
    }
    
    /**
     * Handle Browse button click
     * Navigate to the Browse page with current instance id in session
     */
    public void handleTableButton3Request(RequestInvocationEvent event)
        throws ServletException, IOException 
    {
 
       // Browses only one replica: getSelectedReplicaID yields one id from the selection, or null
       // when no row is selected, and null skips the lookup.
       ReplicaCacheEntry replica = null;
       String replicaID = getSelectedReplicaID();
       if (replicaID != null) {
           replica = ViewBeanUtils.getReplicaForID(replicaID,
               getTopologyCache().getAllReplicas());
       }
       // With a replica, the browse page opens on that replica's suffix DN with leaves shown;
       // without one, the page reloads if an instance is known, and otherwise control goes back to
       // the caller.
       if (replica != null) {
           // The instance id given to the browse page is the replica's own server id, not this
           // page's "instance id" attribute.
           String serverID = ViewBeanUtils.getServerID(replica.getServer());
           String dn = replica.getSuffix().getDN();
           DSBrowseViewBean vb = (DSBrowseViewBean)getViewBean(
               DSBrowseViewBean.class);
           vb.setPageSessionAttribute("instance id", serverID);
           vb.setPageSessionAttribute("Caller",
                (String)getPageSessionAttribute("Caller"));
           vb.setPageSessionAttribute("LastSetViewDN", dn);
           vb.setPageSessionAttribute("LastSetShowLeafs", "true");
           vb.registerChildren();
           vb.handleDSEntryBackHref(event.getRequestContext());
       } else if (getDirectoryServerInstance() != null) {
           // No replica could be resolved, so this page is simply shown again.
           forwardTo(event.getRequestContext());
       } else {
           forwardToCaller(event.getRequestContext());
       }
    }
    
    /**
     * handle the ViewTopologyLauncherHref request.
     * @param event RequestInvocationEvent object.
     * @exception ServletException
     * @exception IOException
     */
    public void handleViewTopologyLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {

        // The replica id arrives as a URL-encoded request parameter, so it is decoded before it is
        // matched against the topology cache; if decoding throws, the encoded value stays in use.
        ReplicationTopologyViewBean vb = (ReplicationTopologyViewBean)
            getViewBean(ReplicationTopologyViewBean.class);
        String replicaId = ViewBeanUtils.getParameter("SelectedReplicaID",
            event.getRequestContext());
        if (replicaId != null) {
            try {
                replicaId = URLDecoder.decode(replicaId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // This should never happen because UTF-8 is a
                // supported encoding scheme.
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
        }
        ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(replicaId,
            getTopologyCache().getAllReplicas());
        // DefaultSuffix is set only when a replica matches; otherwise the topology page is opened
        // without it.
        if (replica != null) {
            vb.setPageSessionAttribute("DefaultSuffix",
                replica.getSuffix().getDN());
        }
        vb.forwardTo(event.getRequestContext());
    }
 
    /**
     * Handle SuffixActionMenu selection
     * go to the next page according to suffix action menu option selection
     */
    public void handleSuffixActionMenuHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException 
    {
        // Without a current instance the menu is not processed and control returns to the caller.
        if (getDirectoryServerInstance() != null) {
            String value = (String)getDisplayFieldStringValue(
                "SuffixActionMenu");
            String index = null;
            // Menu values have the form "TableActionN" (see createTableActions), so the text after
            // the prefix is the action number: "TableAction7" gives index "7". Any other value
            // leaves index null, which matches no branch and only redisplays the page.
            if (value != null && value.startsWith("TableAction")) {
                index = value.substring("TableAction".length());
            }
            // Action 2 is handled entirely on the server: it opens the indexes page for one
            // selected replica, with Caller2 marking this page as the origin.
            if ("2".equals(index)) {
                
                // goto indexes page
                IndexesViewBean vb = (IndexesViewBean)getViewBean(
                    IndexesViewBean.class);
                vb.setPageSessionAttribute("instance id",
                    getInstanceID());
                vb.setPageSessionAttribute("Caller",
                    (String)getPageSessionAttribute("Caller"));
                vb.setPageSessionAttribute("ReplicaID",
                    getSelectedReplicaID());
                vb.setPageSessionAttribute("Caller2",
                    "suffixesPage");
                vb.registerChildren();
                vb.forwardTo(event.getRequestContext());
                // Returning here skips the menu reset and redisplay below, because control has
                // already gone to the indexes page.
                return;
            } else if (index != null &&
                ( index.equals("3") ||
                  index.equals("7") ||
                  index.equals("9") ||
                  index.equals("5") ||
                  index.equals("6") ||
                  index.equals("8"))) {
                   // For actions 3, 5, 6, 7, 8 and 9 the selected ids are stored in the session
                   // under the info-passer key set in beginDisplay; the launcher handlers read
                   // them back through getReplicaIdsInSession, which waits for this attribute to
                   // appear.
                   HashSet replicaIDs = getSelectedReplicaIDs();
                   String id = (String)
                       getPageSessionAttribute(INFO_PASSER_IN_SESSION);
                   getSession().setAttribute(id, replicaIDs);
            }
            // The menu is reset to no selection before the page is shown again, so the chosen
            // action is not displayed as still selected.
            setDisplayFieldValue("SuffixActionMenu", null);
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Handle Preference Href
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event) 
        throws ServletException, IOException, ModelControlException 
    {

        String thresold = ViewBeanUtils.getParameter("Thresold",
            event.getRequestContext());
        // A missing or non-integer "Thresold" parameter keeps the stored threshold and shows the
        // threshold error message on the page. The stored value is read back through the session
        // helper rather than by using the parsed value directly.
        try {
            setThresoldValue(Integer.parseInt(thresold));
        } catch (NumberFormatException nfe) {
            setAlertMessage("error", getI18n().getMessage("general.error.summary"),
                getI18n().getMessage("thresoldpreferences.errormessage"));
        }

        // The value is read back from the session, so after a parse failure the previous threshold
        // is used; a value of -1 skips the table update entirely.
        int value = getThresoldValue();
        if (value != -1) {
            DSInstanceSuffixesTableModel model = (DSInstanceSuffixesTableModel)
                getTableModel();
            // The table is reloaded only when the threshold differs from the model's, so
            // submitting the same value does not trigger a repopulate.
            if (model.getThresold() != value) {
                model.setThresold(value);
                model.repopulateData();
            }
        }

        forwardTo(getRequestContext());
    }
   
    /**
     * forward to the agreements page
     */
    public void forwardToAgreementsPage(String replicaID,
        RequestInvocationEvent event) {
        // Opens the agreements page for one replica, copying "instance id" and Caller from this
        // page and setting Caller2 to "suffixesPage".
        DSInstanceAgreementsViewBean vb = (DSInstanceAgreementsViewBean)
            getViewBean(DSInstanceAgreementsViewBean.class);       
        vb.setPageSessionAttribute("instance id",
            (String)getPageSessionAttribute("instance id"));
        vb.setPageSessionAttribute("ReplicaID", replicaID);
        vb.setPageSessionAttribute("Caller",
            (String)getPageSessionAttribute("Caller"));
        vb.setPageSessionAttribute("Caller2",
            "suffixesPage");
        vb.registerChildren();
        vb.forwardTo(event.getRequestContext());
    }

    /**
     * forward to the replicated or not replicated suffix page
     */
    public void forwardToSuffixPage(String replicaID,
        RequestInvocationEvent event) throws ServletException, IOException {

        // The id is resolved against the current topology cache; a null result means the replica
        // is gone, and the page simply reloads.
        ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(replicaID,
            getTopologyCache().getAllReplicas());
        if (replica == null) {
            // the replica no longer exists; reload the page
            handleSimpleReloadHrefRequest(event);
        } else {
            DSInstanceGlobalViewBean vb;
            // Replicated suffixes open the replica page and all others open the not-replicated
            // suffix page; both are held through their common DSInstanceGlobalViewBean type, so
            // the same page-session setup follows either way.
            if (ViewBeanUtils.isReplicated(replica)) {
                vb = (ReplicaViewBean)getViewBean(ReplicaViewBean.class);
            } else {
                vb = (SuffixNotReplicatedViewBean)
                    getViewBean(SuffixNotReplicatedViewBean.class);
            }
            vb.setPageSessionAttribute("instance id",
                (String)getPageSessionAttribute("instance id"));
            vb.setPageSessionAttribute("ReplicaID", replicaID);
            vb.setPageSessionAttribute("Caller",
                (String)getPageSessionAttribute("Caller"));
            vb.setPageSessionAttribute("Caller2",
                "suffixesPage");
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        }
    }

    /**
    * handle indexes page reindex request
    * @param event RequestInvokationEvent
    * @exception ServletException
    * @exception IOException
    */
    public void handleReindexLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {
        // Each launcher handler uses up the stored selection once. An empty set, whether because
        // no row was selected or because nothing arrived within the wait, leads to the
        // suffixes-do-not-exist error dialog.
        HashSet replicas = getReplicaIdsInSession();
        if ( replicas.size() >0 ) {
             ReindexViewBean view = (ReindexViewBean)
                getViewBean(ReindexViewBean.class);
             // Reindex receives the whole id set, unlike export, import, initialize and
             // promote/demote, which take a single id.
             view.setPageSessionAttribute("replica ids", replicas);   
             view.registerChildren();
             view.forwardTo(event.getRequestContext());
        } else {
             forwardToErrorMessage(event, "general.suffixesdonotexist",
             DeleteSuffixOperation.getCloseListeners());
        }
    }


    /**
     * Handle Export LDIF request
     */
    public void handleExportLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {
        HashSet replicas = getReplicaIdsInSession();
        if (replicas.size() > 0) {
            ExportLDIFViewBean view = (ExportLDIFViewBean)
                getViewBean(ExportLDIFViewBean.class);
            // Only one id is used. HashSet iteration order is unspecified, so when several rows
            // are selected the id chosen does not follow table order.
            Iterator it = replicas.iterator();
            String replicavalue = (String)it.next();
            view.setPageSessionAttribute("replica id", replicavalue);
            view.registerChildren();
            view.forwardTo(event.getRequestContext());
        } else {
            forwardToErrorMessage(event, "general.suffixesdonotexist",
                DeleteSuffixOperation.getCloseListeners());
        }
    }


    /**
     * Handle Import LDIF request
     */
    public void handleImportLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {

        // Same single-id pattern as export: the first id the set yields becomes the import page's
        // "replica id" attribute.
        HashSet replicas = getReplicaIdsInSession();
        if (replicas.size() > 0) {
            ImportLDIFViewBean view = (ImportLDIFViewBean)
                getViewBean(ImportLDIFViewBean.class);
            Iterator it = replicas.iterator();
            String replicavalue = (String)it.next();
            view.setPageSessionAttribute("replica id", replicavalue);
            view.registerChildren();
            view.forwardTo(event.getRequestContext());
        } else {
            forwardToErrorMessage(event, "general.suffixesdonotexist",
                DeleteSuffixOperation.getCloseListeners());
        }
    }


    /**
     * handle initialize 
     * @param event RequestInvokationEvent
     * @exception ServletException
     * @exception IOException
     */
    public void handleInitializeLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {
        // The initialize page also takes one id, under the same attribute name as export and
        // import.
        HashSet replicas = getReplicaIdsInSession();
        if ( replicas.size() >0 ) {

             InitializeReplicaViewBean view = 
                (InitializeReplicaViewBean)getViewBean(
                    InitializeReplicaViewBean.class);
             Iterator it = replicas.iterator();
             String replicavalue = (String)it.next();
             view.setPageSessionAttribute("replica id", replicavalue);
             view.registerChildren();
             view.forwardTo(event.getRequestContext());
        } else {
             forwardToErrorMessage(event, "general.suffixesdonotexist",
             DeleteSuffixOperation.getCloseListeners());
        }
    }


    /**
     * handle promote and demote 
     * @param event RequestInvokationEvent
     * @exception ServletException
     * @exception IOException
     */
    public void handlePromoteDemoteLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {

        HashSet replicas = getReplicaIdsInSession();
        if ( replicas.size() >0 ) {
             PromoteDemoteViewBean view = 
                 (PromoteDemoteViewBean)
                 getViewBean(PromoteDemoteViewBean.class);
             Iterator it = replicas.iterator();
             // The promote/demote page gets one id under "replica id".
             String replicaId = (String)it.next();
             view.setPageSessionAttribute("replica id", replicaId);
             view.setPageSessionAttribute("replica id", replicaId);
             view.registerChildren();
             view.forwardTo(event.getRequestContext());
        } else {
             forwardToErrorMessage(event, "general.suffixesdonotexist",
             DeleteSuffixOperation.getCloseListeners());
        }
    }

 
    /**
     * handle enable replication page enable request
     * @param event RequestInvokationEvent
     * @exception ServletException
     * @exception IOException
     */
    public void handleEnableReplicationLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {

        HashSet replicas = getReplicaIdsInSession();
        if ( replicas.size() >0 ) {
             EnableReplicationViewBean view = (EnableReplicationViewBean)
                getViewBean(EnableReplicationViewBean.class);
             Iterator it = replicas.iterator();
             // Every selected id is passed, numbered from zero: three ids become "replica id0",
             // "replica id1" and "replica id2", in HashSet iteration order.
             int i = 0;
             while (it.hasNext()) {
                 String replicavalue = (String)it.next();
                 view.setPageSessionAttribute("replica id"+i, replicavalue);
                 i++;
             }
             view.registerChildren();
             view.forwardTo(event.getRequestContext());
        } else {
             forwardToErrorMessage(event, "general.suffixesdonotexist",
             DeleteSuffixOperation.getCloseListeners());
        }
    }


    /**
     * handle disable replication page launcher request
     * @param event RequestInvokationEvent
     * @exception ServletException
     * @exception IOException
     */
    public void handleDisableReplicationLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {

        // Here the ids are turned into cache entries. Ids no longer found in the topology cache
        // are dropped, so the empty check below also covers a selection that has gone stale.
        Set replicas = getReplicasInSession();
        if (replicas.size() > 0) {
            Map hmReplicas = new HashMap();
            Map hmAgreements = new HashMap();

            // Groups replicas by server: for r1 and r2 on server A and r3 on server B the map
            // becomes {A: {r1, r2}, B: {r3}}, and one operation is started for each key below.
            Iterator it = replicas.iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
                DSServerCacheEntry server = rep.getServer();
                Set reps = (Set)hmReplicas.get(server);
                if (reps == null) {
                    reps = new HashSet();
                    hmReplicas.put(server, reps);
                }
                reps.add(rep);
            }

            // More than one server switches to the aggregate progress page and model; a single
            // server uses the plain ones.
            boolean isMultiple = (hmReplicas.size() > 1);

            ProgressViewBean progressPage;
            if (isMultiple) {
                progressPage = (AggregateProgressViewBean)
                    getViewBean(AggregateProgressViewBean.class);
            } else {
                progressPage = (ProgressViewBean)
                    getViewBean(ProgressViewBean.class);
            }

            // The unique name keeps this model apart from other progress models in the same
            // session; the progress page gets the name through its page session and finds the
            // model in the session under it.
            String progressModelName = "Progress Model" +
                HtmlUtil.getUniqueValue();

            ProgressModel progressModel;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }

            progressModel.setValue("Masthead Source",
                "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                "suffixes.disablereplica.masthead.altText");
            progressModel.setValue("Window Title",
                "suffixes.disablereplica.progress.window.title");
            progressModel.setValue("Page Title",
                "suffixes.disablereplica.progress.page.title");

            Map hmOperations = new HashMap();
            it = hmReplicas.keySet().iterator();
            while (it.hasNext()) {
                DSServerCacheEntry server = (DSServerCacheEntry)it.next();
                DisableReplicationOperation op =
                    new DisableReplicationOperation();
                op.setReplicasToDisable((Set)hmReplicas.get(server));
                op.setSession(getSession());
                op.setModel(progressModel);
                op.setI18n(getI18n());
                op.setServer(server);

                // With several servers, each operation reports to its own ProgressModel, is
                // entered in the operation map under its server id and leaves the final refresh to
                // the EndRunnable set below. A single operation uses the top-level model directly
                // and does the end refresh itself.
                ProgressModel m;
                if (isMultiple) {
                    m = new ProgressModel();
                    op.setDoEndRefresh(false);
                    hmOperations.put(ViewBeanUtils.getServerID(server), op);
                } else {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }
                op.setModel(m);
                m.setValue("Operation", op);
                // Each operation is started inside the loop, before the progress page is shown.
                op.start();
            }

            // Only the aggregate model receives the map of operations by server id and the
            // refresher runnable built from the session.
            if (isMultiple) {
                progressModel.setValue("OperationMap", hmOperations);
                progressModel.setValue("EndRunnable",
                    ViewBeanUtils.createRefresher(getSession()));
            }

            progressPage.setPageSessionAttribute("Model Name",
                progressModelName);

            // The model is stored in the session after the operations have started; the progress
            // page reads it back through the "Model Name" page-session attribute.
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
             forwardToErrorMessage(event, "general.suffixesdonotexist",
             DeleteSuffixOperation.getCloseListeners());
        }
    }


    /**
     * handle delete page launcher request
     * @param event RequestInvokationEvent
     * @exception ServletException
     * @exception IOException
     */
    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Same grouping by server as disable replication, followed by a second pass that assigns
        // each replica's incoming agreements to a server.
        Set replicas = getReplicasInSession();
        if (replicas.size() > 0) {
            Map hmReplicas = new HashMap();
            Map hmAgreements = new HashMap();

            Iterator it = replicas.iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
                DSServerCacheEntry server = rep.getServer();
                Set reps = (Set)hmReplicas.get(server);
                if (reps == null) {
                    reps = new HashSet();
                    hmReplicas.put(server, reps);
                }
                reps.add(rep);
            }

            it = replicas.iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
                Set ags = ViewBeanUtils.getIncomingAgreements(rep);
                Iterator it2 = ags.iterator();
                while (it2.hasNext()) {
                    AgreementCacheEntry ag = (AgreementCacheEntry)it2.next();
                    DSServerCacheEntry server = 
                        ag.getReplica().getServer();

                    // An agreement is filed under its supplier's server when that server also has
                    // replicas being deleted; otherwise it goes under the deleted replica's own
                    // server. Example: r1 on A has an incoming agreement from a replica on C, and
                    // nothing on C is selected, so the agreement lands in A's set.
                    if (hmReplicas.get(server) == null) {
                        server = rep.getServer();
                    }

                    Set currentAgs = (Set)hmAgreements.get(server);
                    if (currentAgs == null) {
                        currentAgs = new HashSet();
                        hmAgreements.put(server, currentAgs);
                    }
                    currentAgs.add(ag);
                }
            }

            // As in disable replication, more than one server means aggregate page and model.
            boolean isMultiple = (hmReplicas.size() > 1);

            ProgressViewBean progressPage;
            if (isMultiple) {
                progressPage = (AggregateProgressViewBean)
                    getViewBean(AggregateProgressViewBean.class);
            } else {
                progressPage = (ProgressViewBean)
                    getViewBean(ProgressViewBean.class);
            }

            String progressModelName = "Progress Model" +
                HtmlUtil.getUniqueValue();

            ProgressModel progressModel;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }

            progressModel.setValue("Masthead Source",
                "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                "suffixes.deletesuffix.masthead.altText");
            progressModel.setValue("Window Title",
                "suffixes.deletesuffix.progress.window.title");
            progressModel.setValue("Page Title",
                "suffixes.deletesuffix.progress.page.title");

            Map hmOperations = new HashMap();
            it = hmReplicas.keySet().iterator();
            while (it.hasNext()) {
                DSServerCacheEntry server = (DSServerCacheEntry)it.next();
                DeleteSuffixOperation op = new DeleteSuffixOperation();
                op.setReplicasToDelete((Set)hmReplicas.get(server));
                op.setSession(getSession());
                op.setModel(progressModel);
                op.setI18n(getI18n());
                op.setServer(server);

                ProgressModel m;
                if (isMultiple) {
                    m = new ProgressModel();
                    op.setDoEndRefresh(false);
                    // Agreement sets are given to operations only in the multi-server branch; a
                    // server with no agreements gets null from the map.
                    op.setAgreementsToDelete((Set)hmAgreements.get(server));
                    hmOperations.put(ViewBeanUtils.getServerID(server), op);
                } else {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }
                op.setModel(m);
                m.setValue("Operation", op);
                op.start();
            }

            // Only the aggregate model receives the operation map and the refresher runnable.
            if (isMultiple) {
                progressModel.setValue("OperationMap", hmOperations);
                progressModel.setValue("EndRunnable",
                    ViewBeanUtils.createRefresher(getSession()));
            }

            progressPage.setPageSessionAttribute("Model Name",
                progressModelName);

            // The session holds the model under the unique name that the progress page reads back.
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
             forwardToErrorMessage(event, "general.suffixesdonotexist",
             DeleteSuffixOperation.getCloseListeners());
        }
    }

    /**
        * Register children
    */
    protected void registerChildren() {
        super.registerChildren() ;
        // The action menu is registered only when an instance is known; the menu href, topology
        // href, preferences href and preferences view are registered in both branches.
        if (getDirectoryServerInstance() != null) {
            registerChild("SuffixActionMenu", WizardLauncherDropDownMenu.class);
            registerChild("SuffixActionMenuHref", CCHref.class);
            registerChild(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
            registerChild(CHILD_PREFERENCES_VIEW,
                SuffixesPreferencesView.class);
        } else {
            registerChild("SuffixActionMenuHref", CCHref.class);
            registerChild(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
            registerChild(CHILD_PREFERENCES_VIEW,
                SuffixesPreferencesView.class);
        }
    } 

    /**
     * creates the named child.
     * @param name of child view to instantiate.
     * @return View child view instance.
     */
    protected View createChild(String name) {
        View o;
        // TableButton1 becomes a wizard window built from a fresh new-suffix model, with its label
        // key taken from the page section.
        if (name.equals("TableButton1")) {
            CCWizardWindowModel newSuffixModel = createNewSuffixModel();
            o = new CCWizardWindow(this, newSuffixModel, name,
                                   getSection() + ".TableButton1");
        } else if (name.equals(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF) ||
            name.equals("DeleteLauncherHref") ||
            name.equals("ImportLauncherHref") ||
            name.equals("ExportLauncherHref") ||
            name.equals("InitializeLauncherHref") ||
            name.equals("EnableReplicationLauncherHref") ||
            name.equals("DisableReplicationLauncherHref") ||
            name.equals("PromoteDemoteLauncherHref") ||
            name.equals("ReindexLauncherHref")) {
            // Every launcher href is built as a popup link, and each name has a matching
            // handle...Request method in this class.
            o = new CCHref(this, name, null);
            ((CCHref)o).setIsPopup(true);
        } else if (name.equals("SuffixActionMenuHref")) {
            o = new CCHref(this, name, null);
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            o = new SuffixesPreferencesView(this, name);
        } else if (name.equals(CHILD_PREFERENCES_HREF)) {
            o = new CCHref(this, name, null);
        } else if (name.equals("Label")) {
            // The label text is the section's information message, with the instance name inserted
            // as its argument.
            String[] arg = new String[] {getInstanceName()};
            String msg = (String)getI18n().getMessage(
                 getSection() + ".information.label", arg);
            o = new CCLabel(this, name, msg);            
        } else {
            // Other children come from the superclass; the action menu also gets a message key for
            // its no-selection entry.
            o = super.createChild(name);
            if (name.equals("SuffixActionMenu")) {
                WizardLauncherDropDownMenu menu =
                    (WizardLauncherDropDownMenu)o;
                menu.setLabelForNoneSelected(getSection() +
                    ".noactionselected");
            }
        }
        return o;
    }
    
    /** 
     * setting ddj properties unique to this view bean
     */
    protected void initializeProperties() 
    {
        // The superclass defaults are applied first, so these settings are made after them.
        super.initializeProperties();
        setProperty("section", "dsinstancesuffixes");
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);
        setProperty("help file", HELP_FILE_NAME);
    }

    /**
     * create options for drop down menu
     */
    protected OptionList createTableActions() {
        OptionList tableActions = new OptionList();
        String section = getSection();
        // Builds nine options whose values run from TableAction1 to TableAction9; the value is
        // what handleSuffixActionMenuHrefRequest parses.
        for (int i=1; i<= 9; i++) {
            tableActions.add(new CCOption(section+".TableAction"+i,
                "TableAction"+i));
        }
        // Each insert shifts later entries, so the final order is 1, separator, 2, 3, separator,
        // 4, 5, separator, 6, 7, 8, separator, 9: thirteen entries, with separators at positions
        // 1, 4, 7 and 11.
        tableActions.add(1, new CCOptionSeparator());
        tableActions.add(4, new CCOptionSeparator());
        tableActions.add(7, new CCOptionSeparator());
        tableActions.add(11, new CCOptionSeparator());

        return tableActions;
    }

    /**
     * Returns the same model on every call, building it the first time.
     */
    protected ActionTableModel getTableModel() {
        if (_tableModel == null) {
            createTableModel();
        }
        return _tableModel;
    }
    
    /**
     * override to create the DSInstanceSuffixesTiledView
     */
    protected RequestHandlingTiledViewBase createTiledView(
        String name) {
        // The tiled view is handed the same table model that getTableModel returns.
        return new DSInstanceSuffixesTiledView(
            this, getTableModel(), name);
    }

    private void createTableModel() {
        // The first call stores a new unique name in the page session; later requests on the same
        // page reuse it, so the model manager is asked for the same named model.
        String modelName = (String)getPageSessionAttribute("Table Model Name");
        if (modelName == null) {
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }        

        ModelManager manager = RequestManager.getRequestContext().
            getModelManager();

        _tableModel = (DSInstanceSuffixesTableModel)
            manager.getModel(DSInstanceSuffixesTableModel.class, modelName);
        // Instance and threshold are set before repopulateData, so the first load already reflects
        // the current instance and the session threshold.
        _tableModel.setInstance(getDirectoryServerInstance());
        _tableModel.setThresold(getThresoldValue());
        _tableModel.repopulateData();
    }

   /**
     * creates the wizard models to be used when the appropriate action menu 
     * options are selected.  The HashMap will have values in the format of
     * <Integer(action menu index), CCWizardWindowModel>
     * @return the hashmap of models
     */
    protected HashMap createWizardModelsForActionMenu() {
        // Keys are menu action numbers: 1 maps to the copy-configuration wizard and 6 to the
        // initialize-suffix wizard; other actions have no wizard model.
        HashMap hmWizardModels = new HashMap();

        hmWizardModels.put(new Integer(1), createCopyConfigurationModel());
        hmWizardModels.put(new Integer(6), createInitializeSuffixModel());

        return hmWizardModels;
    }

    /**
     * begin Display
     * generate a session id for store replica ids
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // A new info-passer key is made on every display, before the superclass runs; the
        // action-menu handler stores selected ids under it and the launcher handlers read it from
        // the page session, so each rendering of the page has its own key.
        setPageSessionAttribute(INFO_PASSER_IN_SESSION, String.valueOf(
            HtmlUtil.getUniqueValue()));
        super.beginDisplay(event);
    }
 
    /**
     * creates the confirmation javascript for the action menu.  This 
     * javascript is get run before the options menu is allowed to run
     * any other javascript.  The JavaScript returns either true or false
     * which signifies if the options menu is allowed to process the request.
     * @return String of confirmation JavaScript
     */
    protected String createConfirmationJavascriptForActionMenu() {
        // Every message is escaped before it is spliced between single quotes in the script below.
        String alreadyReplicatedMessage = ViewBeanUtils.escapeForJavascript(
            getI18n().getMessage("general.suffix.alreadyreplicated"));

        String confirmationDisableReplication =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(
            "general.suffix.confirmdisablereplication"));
        String alreadyDisabledMessage = ViewBeanUtils.escapeForJavascript(
            getI18n().getMessage("general.suffix.replicationalreadydisabled"));

        String confirmationDelete = ViewBeanUtils.escapeForJavascript(getI18n().
            getMessage("general.suffix.confirmdeletesuffix"));

        String confirmationInitialize = ViewBeanUtils.escapeForJavascript(
            getI18n().getMessage("general.suffix.confirminitializesuffix"));
        String notReplicatedInitialize = ViewBeanUtils.escapeForJavascript(
            getI18n().getMessage("general.suffix.initializenotreplicated"));
        String cannotInitializeMessage = ViewBeanUtils.escapeForJavascript(
            getI18n().getMessage(
            "general.suffix.cannotinitialize.noincomingagreements"));
        String cannotInitializeAlreadyInitializingMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(
            "general.suffix.cannotinitialize.alreadyinitializing"));
        String cannotInitializeSuppliersEmptyMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(
            "general.suffix.cannotinitialize.suppliersempty"));

        String promoteDemoteNotReplicatedMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(
            "general.suffix.promotedemotenotreplicated"));

        // Indices 4, 7, 9, 10, 11 and 13 call the reindex, export, enable-replication,
        // disable-replication, promote/demote and delete launchers. Enable and promote/demote
        // launch only if their check passes; disable and delete also reset the menu to entry 0 and
        // return false when their confirmation is declined. Other indices fall through without a
        // launch.
        String javascript =  "if (this.selectedIndex == 4) { " +
                "launchReindex(); }" +
            "else if (this.selectedIndex == 7) " +
                "{ launchExport(); }" +
            "else if (this.selectedIndex == 9) " +
                "{ if (checkEnable('" + alreadyReplicatedMessage + "')) " +
                    "{ launchEnableReplication();} " +
                "}" +
            "else if (this.selectedIndex == 10) { if " +
                "(checkDisable('" + confirmationDisableReplication + "', '" +
                    alreadyDisabledMessage + "')) " +
                    "{ launchDisableReplication();} " +
                    "else {this.selectedIndex = 0; return false;}}" +
            "else if (this.selectedIndex == 11) " +
                "{ if (checkPromoteDemote('" +
                    promoteDemoteNotReplicatedMessage + "')) " +
                    "{launchPromoteDemote();} " +
                "}" +
            "else if (this.selectedIndex == 13) " +
                "{ if (checkDelete('" +  confirmationDelete + "')) " +
                    "{ launchDelete(); } else {this.selectedIndex = 0; " +
                        "return false;}}";

        return javascript;
    }

    /**
     * Returns whichever id the selection set yields first, or null when no row is selected.
     */
    private String getSelectedReplicaID() {
        String replicaID = null;
        Set ids = getSelectedReplicaIDs();
        if (ids.size() > 0) {
            replicaID = (String)(ids.iterator().next());
        }
        return replicaID;
    }

    private HashSet getSelectedReplicaIDs() {
        HashSet ids = new HashSet();
        // Table state is restored first, so row selections from the submitted page are visible to
        // isRowSelected.
        restoreTableState();
        for (int i = 0; i < getTableModel().getNumRows(); i++) {
            if (getTableModel().isRowSelected(i)) {
                // setRowIndex moves the model to that row, so getValue reads that row's hidden id.
                getTableModel().setRowIndex(i);
                String id = (String)getTableModel().getValue(
                    CHILD_REPLICA_ID_HIDDEN);
                if (id != null) {
                    try {
                        // Ids are stored URL-encoded in the hidden column and decoded here; a null
                        // id is skipped, and a duplicate id collapses into one entry of the set.
                        id = URLDecoder.decode(id, "UTF-8");
                        ids.add(id);
                    } catch (UnsupportedEncodingException e) {
                        // This should never happen because UTF-8 is a
                        // supported encoding scheme.
                        ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                        ViewBeanUtils.debug(e);
                    }
                }
            }
        }
        return ids;
    }

    private CCWizardWindowModel createNewSuffixModel() {
        // Builds the window settings for the new-suffix wizard: resource bundle, title and
        // masthead keys, a window 685 wide by 625 high, and the wizard implementation class.
        CCWizardWindowModel newSuffixModel = new CCWizardWindowModel();
        String section = getSection();
        newSuffixModel.setValue("wizWinMsthdSrc",
            "general.dialog.masthead.logo");
        newSuffixModel.setValue("wizWinMsthdAlt",
            section + ".newsuffixwizard.masthead.altText");
        newSuffixModel.setValue("wizWinBaseName",
            "com.sun.web.admin.directory.dcc.resources.Resources");
        newSuffixModel.setValue("wizWinBundleId", "bundle");
        newSuffixModel.setValue("wizWinTitle", section +
            ".newsuffixwizard.title");
        newSuffixModel.setValue("wizWinHeight", new Integer(625));
        newSuffixModel.setValue("wizWinWidth", new Integer(685));
        newSuffixModel.setValue("wizClassName",
            "com.sun.web.admin.directory.dcc.NewSuffixWizardImpl");
        newSuffixModel.setValue("wizPassPageSession", "false");
        // Appends a unique value, so each model built here carries a distinct wizard name.
        String uniqueName = NEW_SUFFIX_WIZARD_NAME +
            HtmlUtil.getUniqueValue();
        newSuffixModel.setValue("wizName", uniqueName);
        // The wizard receives the current instance id as its selected server.
        newSuffixModel.setValue("SelectedServerID", getInstanceID());

        return newSuffixModel;
    }

    protected Set getReplicas(RequestInvocationEvent event) {
        // The superclass hook takes its replicas from the session selection rather than from the
        // event, so calling it uses up the stored ids, as every session read here does.
        return getReplicasInSession();
    }

    private HashSet getReplicasInSession() {
        // Ids that no longer resolve in the topology cache are dropped, so the returned set can be
        // smaller than the stored one.
        HashSet replicas = new HashSet();
        Iterator it = getReplicaIdsInSession().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(
                (String)it.next(), getTopologyCache().getAllReplicas());
            if (replica != null) {
                replicas.add(replica);
            }
        }
        return replicas;
    }

    /**
     * This blocks the request thread, polling every 100 ms, until the attribute named by the
     * info-passer id holds a set that handleSuffixActionMenuHrefRequest (or another writer) has
     * stored, for at most 30 seconds; none stored by then gives an empty set. The set is removed
     * once read, so each stored selection can be consumed only once.
     */
    private HashSet getReplicaIdsInSession() {
        // The key is this page's info-passer value; it names the session attribute, not the ids
        // themselves.
        String id = (String)getPageSessionAttribute(INFO_PASSER_IN_SESSION);
        HashSet ids = null;
        // wait until the selected replica ids have been stored in the session
        long deadline = System.currentTimeMillis() + 30000;
        // The loop ends when the attribute is found and removed, or when the deadline passes and
        // an empty set is used; otherwise it sleeps 100 ms, and a sleep cut short just polls
        // again.
        while (ids == null) {
            ids = (HashSet)getSession().getAttribute(id);
            if (ids != null) {
                getSession().removeAttribute(id);
            } else if (System.currentTimeMillis() >= deadline) {
                ids = new HashSet();
            } else {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    // do nothing
                }
            }
        }
        return ids;
    }

    private void setThresoldValue(int value) {
        // Both threshold accessors delegate to static helpers on SuffixesViewBean, passing the
        // current session.
        SuffixesViewBean.setThresoldValue(value, getSession());
    }

    /**
     * Package-private, so other classes in this package can read the threshold through this page.
     */
    int getThresoldValue() {
        return SuffixesViewBean.getThresoldValue(getSession());
    }

}
