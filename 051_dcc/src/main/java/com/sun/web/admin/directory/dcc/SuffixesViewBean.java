/*
 * Backs the page that lists suffix replicas in a table and starts actions on the selected rows.
 * The table model is created lazily under a name kept in page session. Its filter is restored from
 * page session and its row threshold from the HTTP session, and beginDisplay applies any new
 * filter-menu choice before rendering. Some action-menu entries put the selected replica IDs into
 * the HTTP session under the key held in the "Info passer" page-session attribute. The launcher
 * handlers take that set back out and either forward to a dialog page or start one operation per
 * server.
 */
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
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionGroup;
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
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * Page bean that adds the suffix table, its filters, its action menu and the launcher handlers on
 * top of GlobalViewBean; each instance keeps the table model and filter list it builds in its own
 * fields.
 */
public class SuffixesViewBean
                extends GlobalViewBean {

    /**
     * The model for the table.
     */
    private SuffixesTableModel _tableModel;

    /**
     * The dynamically built table filter.
     */
    private OptionList _tableFilters;

    // Name of File for page display.
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/Suffixes.jsp";
    /**
     * Prefix for server-group filter values: the option group itself carries this value, and each
     * option is this prefix plus a group name, e.g. group "G1" gives "ServerGroupFilterG1".
     */
    static final String SERVER_GROUP_FILTER = "ServerGroupFilter";
    /**
     * Prefix for suffix filter values, e.g. "SuffixFilterdc=example,dc=com";
     * handleActionMenuHrefRequest also builds the agreements page filter from it as
     * "SuffixFilterReplica" plus a replica ID.
     */
    static final String SUFFIX_FILTER = "SuffixFilter";
    /**
     * Values of the last two filter options, which createTableFilters adds after the suffix group.
     */
    static final String VALUE_NOT_REPLICATED = "not replicated";
    static final String VALUE_REPLICATED = "replicated";
    /**
     * Names of hidden row fields and children; those without the private modifier are
     * package-visible, so other classes in this package can refer to the same names.
     */
    static final String CHILD_INSTANCE_ID_HIDDEN = "InstanceIDHidden";
    /**
     * The table model holds each row's replica ID under this name in URL-encoded form;
     * getSelectedReplicaIDs decodes it before use.
     */
    static final String CHILD_REPLICA_ID_HIDDEN = "ReplicaIDHidden";
    static final String CHILD_SUFFIX_DN_HIDDEN = "SuffixDNHidden";
    static final String CHILD_REPLICA_DISPLAY_HIDDEN = "ReplicaDisplayHidden";
    static final String CHILD_REPLICA_DISPLAY_WITH_ENTRIES_HIDDEN
                    = "ReplicaDisplayHiddenWithValues";
    /**
     * First of the launcher link names: registerChildren registers each as a CCHref, createChild
     * marks all but the preferences link as popups, and each has a matching handle...Request
     * method in this class.
     */
    private static final String CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF
                    = "ViewTopologyLauncherHref";
    static final String CHILD_IS_SERVER_ORPHAN_HIDDEN = "IsServerOrphanHidden";
    static final String CHILD_CATCHINGUP_HREF_TEXT = "CatchingUpHrefText";
    static final String CHILD_CONFLICTS_HREF_TEXT = "ConflictsHrefText";
    static final String CHILD_IS_SERVER_RUNNING = "IsServerRunningHidden";
    static final String CHILD_IS_SERVER_ACCESSIBLE = "IsServerAccessibleHidden";
    static final String CHILD_IS_REPLICATED_HIDDEN = "IsReplicatedHidden";
    static final String CHILD_HAS_INCOMING_AGREEMENTS_HIDDEN = "HasIncomingAgreements";
    static final String CHILD_ARE_SUPPLIERS_EMPTY = "AreSuppliersEmpty";
    static final String CHILD_IS_INITIALIZING = "IsInitializing";
    /**
     * Prefix for the copy-configuration wizard name; createCopyConfigurationModel appends a unique
     * value, so each model it creates gets a distinct name.
     */
    private static final String COPY_SUFFIX_CONFIGURATION_WIZARD_NAME
                    = "CopySuffixConfigurationWizardName";
    private static final String CHILD_ENABLE_REPLICATION_LAUNCHER_HREF
                    = "EnableReplicationLauncherHref";
    private static final String CHILD_CONNECT_REPLICAS_LAUNCHER_HREF
                    = "ConnectReplicasLauncherHref";
    private static final String CHILD_DISABLE_REPLICATION_LAUNCHER_HREF
                    = "DisableReplicationLauncherHref";
    private static final String CHILD_PROMOTE_DEMOTE_LAUNCHER_HREF
                    = "PromoteDemoteLauncherHref";
    private static final String CHILD_DELETE_LAUNCHER_HREF
                    = "DeleteLauncherHref";
    private static final String CHILD_REINDEX_LAUNCHER_HREF
                    = "ReindexLauncherHref";
    private static final String CHILD_PREFERENCES_HREF
                    = "PreferencesHref";
    static final String CHILD_PREFERENCES_VIEW
                    = "PreferencesView";
    static final String CHILD_STATUS_IMAGE
                    = "StatusImage";
    static final String CHILD_SORT_STRING_HIDDEN = "SortString";
    /**
     * Hidden field that createChild fills with the localized message saying edits are not allowed
     * on an orphan server.
     */
    private static final String CHILD_ERROR_LINK_HIDDEN = "ErrorLinkHidden";
    private static final String CHILD_EXPORT_LAUNCHER_HREF = "ExportLauncherHref";
    private static final String CHILD_IMPORT_LAUNCHER_HREF = "ImportLauncherHref";
    private static final String CHILD_INITIALIZE_LAUNCHER_HREF
                    = "InitializeLauncherHref";
    /**
     * Prefix for the new-suffix wizard name, made unique the same way in createNewSuffixModel.
     */
    private static final String NEW_SUFFIX_WIZARD_NAME = "NewSuffixWizardName";
    /**
     * HTTP-session attribute key under which the row threshold is stored as a decimal string, e.g.
     * "4"; the static threshold helpers below write and read it.
     */
    public static final String THRESOLD_VALUE = "ThresoldValue";
    /**
     * Page-session key holding the filter last applied to the table, so createTableModel can
     * restore it when the model is created again on a later request.
     */
    private static final String FILTER_VALUE = "FilterValue";
    private static final String HELP_FILE_NAME = "tab-suffix.html";
    private static final String INITIALIZE_SUFFIX_WIZARD_NAME
                    = "InitializeSuffixWizardName";
    /**
     * Threshold used when the session holds no threshold value at all; a stored value that cannot
     * be parsed gives -1 instead.
     */
    static final int DEFAULT_THRESOLD = 4;

    /**
     * Suffixes View Bean Constructor
     */
    public SuffixesViewBean() {
    }

    /**
     * Returns URL to the html that contains the page's attributes.
     *
     * @return URL to the HTML file.
     * @see
     * com.meltatra.jato.view.View#getDefaultDisplayURL
     */
    public String getDefaultDisplayURL() {
        // Path computed once when the class loads, from ViewBeanUtils.getJSPPath() followed by
        // "/Suffixes.jsp".
        return DISPLAY_URL;
    }

    /*
     * Handles the requests for TableButton1 by redisplaying the page.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleTableButton1Request(RequestInvocationEvent event)
                    throws ServletException, IOException {
        // No server-side work here: createChild builds TableButton1 as a CCWizardWindow for the
        // new-suffix wizard, so a request to this handler only redisplays the page.
        forwardTo(getRequestContext());
    }

    /*
     * Handles the requests for TableButton2 by redisplaying the page.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleTableButton2Request(RequestInvocationEvent event)
                    throws ServletException, IOException {
        // Redisplays only; beginDisplay gives this button an onclick that returns the result of
        // viewTopologyClicked(), so the client script decides whether the form is submitted.
        forwardTo(getRequestContext());
    }

    /*
     * Handles the requests for TableButton3: browses the entries of the
     * selected suffix.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleTableButton3Request(RequestInvocationEvent event)
                    throws ServletException, IOException {
        ReplicaCacheEntry replica = null;
        // Only one replica is browsed; with several rows selected, the one taken is the first in
        // HashSet iteration order, not the first in table order.
        String replicaID = getSelectedReplicaID();
        if (replicaID != null) {
            // Resolves the ID against every replica in the topology cache; an ID with no match
            // leaves replica null.
            replica = ViewBeanUtils.getReplicaForID(replicaID,
                            getTopologyCache().getAllReplicas());
        }
        // With nothing selected, or an ID no longer in the cache, the page is simply redisplayed.
        if (replica != null) {
            String serverID = ViewBeanUtils.getServerID(replica.getServer());
            String dn = replica.getSuffix().getDN();
            DSBrowseViewBean vb =
                            (DSBrowseViewBean)
                            getViewBean(DSBrowseViewBean.class);

            // These page-session values tell the browse page which server and DN to show, that
            // leaf entries are shown and that it was reached from this page; they are set before
            // the target registers its children and its handler runs.
            vb.setPageSessionAttribute("instance id", serverID);
            vb.setPageSessionAttribute("Caller", "suffixesPage");
            vb.setPageSessionAttribute("LastSetViewDN", dn);
            vb.setPageSessionAttribute("LastSetShowLeafs", "true");
            vb.registerChildren();
            vb.handleDSEntryBackHref(event.getRequestContext());
        } else {
            forwardTo(
                            event.getRequestContext());
        }
    }

    /*
     * Overwriting this method to handle 
     * 1) Agreement related actions
     * 2) Index related actions
     * 3) Actions that require that selected items be maintained
     *    after a brand new page shows and before an operation occurs
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    @Override
    public void handleActionMenuHrefRequest(RequestInvocationEvent event)
                    throws ServletException, IOException {
        // Stays null unless the action is viewing agreements, or managing indexes with a
        // resolvable replica; a null target hands the request to the superclass at the end.
        ViewBean targetView = null;

        CCDropDownMenu actionMenu =
                        (CCDropDownMenu) getChild("ActionMenu");

        // Option values are "TableAction" plus a number from 1 to 11, as built by
        // createTableActions; the value is null when nothing is chosen, and then no branch below
        // applies.
        String value = (String) actionMenu.getValue();

        boolean viewAgreements = false;
        boolean manageIndexes = false;
        if (value != null && value.startsWith("TableAction")) {

            // Strips the prefix, e.g. "TableAction11" gives "11"; the comparisons below are exact,
            // so "11" and "1" stay distinct.
            String index = value.substring("TableAction".length());
            if (index.equals("2")) {
                // View Indexes
                manageIndexes = true;

            } else if (index.equals("6")) {

                // View Replica Agreements
                viewAgreements = true;

            } else if (index.equals("3") ||
                            index.equals("8") ||
                            index.equals("11") ||
                            index.equals("5") ||
                            index.equals("7") ||
                            index.equals("9") ||
                            index.equals("10")) {
                // some actions launch a wizard whose ViewBean is brand new 
                // every time it is launched.  We need to maintain these
                // selected replicas somehow.
                // An easy thing to do is to put them in session because
                // they have to be maintained until the operation starts.
                // We cannot just grab this information after the new ViewBean 
                // starts.
                HashSet replicaIDs = getSelectedReplicaIDs();
                // The session key comes from the "Info passer" page-session attribute;
                // getReplicaIdsInSession reads the same attribute in the launcher request, so both
                // requests must carry the same page session for the set to be found.
                String id = (String) getPageSessionAttribute("Info passer");
                getSession().setAttribute(id, replicaIDs);
                // reset the action menu selection
                setDisplayFieldValue("ActionMenu", null);
            }
        }
        // Viewing agreements needs no selection: with no replica selected, the agreements page
        // opens without a ReplicaFilter.
        if (viewAgreements) {

            String replicaID = getSelectedReplicaID();
            targetView = (AgreementsViewBean) getViewBean(
                            AgreementsViewBean.class);
            if (replicaID != null) {
                // e.g. replica ID "R1" gives the filter "SuffixFilterReplicaR1".
                targetView.setPageSessionAttribute("ReplicaFilter",
                                SUFFIX_FILTER + "Replica" + replicaID);
            }
        } else if (manageIndexes) {
            ReplicaCacheEntry replica = null;
            String replicaID = getSelectedReplicaID();
            if (replicaID != null) {
                replica = ViewBeanUtils.getReplicaForID(replicaID,
                                getTopologyCache().getAllReplicas());
            }

            // With no replica selected or found, targetView stays null and the superclass handles
            // the request.
            if (replica != null) {
                // Loads the rest of the server's data before the indexes page opens, but only when
                // the cache entry is not already complete.
                if (!replica.getServer().isCompletelyLoaded()) {
                    replica.getServer().loadCompletely();
                }
                String serverID = ViewBeanUtils.getServerID(replica.getServer());
                targetView =
                                (IndexesViewBean) getViewBean(
                                IndexesViewBean.class);
                // The indexes page receives the server ID, the replica ID and the caller marks,
                // and registers its children before the forward below.
                targetView.setPageSessionAttribute("instance id", serverID);
                targetView.setPageSessionAttribute("Caller", "suffixesPage");
                targetView.setPageSessionAttribute("ReplicaID", replicaID);
                targetView.setPageSessionAttribute("Caller2",
                                "suffixesPage");
                ((IndexesViewBean) targetView).registerChildren();
            }
        }
        if (targetView != null) {
            targetView.forwardTo(
                            getRequestContext());

        } else {
            // Every other action value, including those whose IDs were just stored in session,
            // goes through the superclass handler.
            super.handleActionMenuHrefRequest(event);
        }
    }

    /*
     * Handles the requests for View Topology Link.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleViewTopologyLauncherHrefRequest(
                    RequestInvocationEvent event)
                    throws ServletException, IOException {

        ReplicationTopologyViewBean vb = (ReplicationTopologyViewBean)
                        getViewBean(ReplicationTopologyViewBean.class);

        // The replica ID arrives URL-encoded in the SelectedReplicaID request parameter; a missing
        // parameter opens the topology page without a DefaultSuffix from this handler.
        String replicaId = ViewBeanUtils.getParameter("SelectedReplicaID",
                        event.getRequestContext());
        if (replicaId != null) {
            try {
                // If UTF-8 is unavailable, the exception is only logged and the raw, still-encoded
                // ID is used for the lookup.
                replicaId =
                                URLDecoder.decode(replicaId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
            ReplicaCacheEntry replica =
                            ViewBeanUtils.getReplicaForID(replicaId,
                            getTopologyCache().getAllReplicas());
            // The default suffix is set only when the ID matches a cached replica; otherwise the
            // topology page opens without it.
            if (replica != null) {
                vb.setPageSessionAttribute("DefaultSuffix",
                                replica.getSuffix().getDN());
            }
        }
        vb.forwardTo(event.getRequestContext());
    }

    /*
     * Handles the requests for Preferences Link.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     * @throws ModelControlException
     */
    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
                    throws ServletException, IOException, ModelControlException {

        // A missing or non-numeric "Thresold" parameter keeps the stored threshold and shows the
        // threshold error message on the page.
        String thresold = ViewBeanUtils.getParameter("Thresold",
                        event.getRequestContext());
        try {
            setThresoldValue(Integer.parseInt(thresold));
        } catch (NumberFormatException nfe) {
            setAlertMessage("error", getI18n().getMessage("general.error.summary"),
                            getI18n().getMessage("thresoldpreferences.errormessage"));
        }
        // Reads back the stored value: the number just parsed or, after a parse failure, the
        // earlier stored one; -1 means the stored text is not a number, and the table model is
        // then left untouched.
        int value = getThresoldValue();
        if (value != -1) {
            SuffixesTableModel model = (SuffixesTableModel) getTableModel();
            // Repopulates only when the threshold changed, e.g. model at 4 and new value 10 sets
            // 10 and reloads the rows; submitting 4 again skips the reload.
            if (model.getThresold() != value) {
                model.setThresold(value);
                model.repopulateData();
            }
        }
        forwardTo(
                        getRequestContext());
    }

    /*
     * Handles the requests for Export Launch.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleExportLauncherHrefRequest(RequestInvocationEvent event)
                    throws ServletException, IOException {
        // Can block up to 30 seconds waiting for the set stored by handleActionMenuHrefRequest; an
        // empty set leads to the error message below.
        HashSet replicas = getReplicaIdsInSession();
        if (replicas.size() > 0) {
            ExportLDIFViewBean view = (ExportLDIFViewBean)
                            getViewBean(ExportLDIFViewBean.class);
            Iterator it = replicas.iterator();
            // Export works on one replica: the first ID in the set's iteration order.
            String replicaId = (String) it.next();
            view.setPageSessionAttribute("replica id", replicaId);
            view.registerChildren();
            view.forwardTo(
                            event.getRequestContext());
        } else {
            // Every launcher error path in this class uses the close listeners from
            // DeleteSuffixOperation for the error page.
            forwardToErrorMessage(
                            event,
                            "general.suffixesdonotexist",
                            DeleteSuffixOperation.getCloseListeners());
        }
    }

    /*
     * Handles the requests for Disable Replication Launch.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleDisableReplicationLauncherHrefRequest(
                    RequestInvocationEvent event)
                    throws ServletException, IOException {

        // IDs that no longer match a cached replica are dropped by getReplicasInSession, so a
        // stale selection can lead to the empty-set error.
        Set replicas = getReplicasInSession();

        if (replicas.size() > 0) {
            // Group the replicas by server.
            Map hmReplicas = new HashMap();
            Map hmAgreements = new HashMap();

            // Groups the replicas by server, e.g. replicas A and B on server S1 and C on server S2
            // give {S1: {A, B}, S2: {C}}.
            Iterator it = replicas.iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry) it.next();
                DSServerCacheEntry server = rep.getServer();
                Set reps = (Set) hmReplicas.get(server);
                if (reps == null) {
                    reps = new HashSet();
                    hmReplicas.put(server, reps);
                }
                reps.add(rep);
            }

            // More than one server switches to the aggregate progress page and model, with one
            // operation per server listed under it.
            boolean isMultiple = hmReplicas.size() > 1;
            ProgressViewBean progressPage;
            if (isMultiple) {
                progressPage = (AggregateProgressViewBean) getViewBean(
                                AggregateProgressViewBean.class);
            } else {
                progressPage = (ProgressViewBean) getViewBean(
                                ProgressViewBean.class);
            }
            // A unique name lets several progress models sit in the same session at once without
            // overwriting each other.
            String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = null;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }
            // These values are message keys for the progress window, not the texts themselves.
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
                DSServerCacheEntry server = (DSServerCacheEntry) it.next();
                // One operation per server gets that server's replicas, the session, the localizer
                // and the server entry.
                DisableReplicationOperation op =
                                new DisableReplicationOperation();
                op.setReplicasToDisable((Set) hmReplicas.get(server));
                op.setSession(getSession());
                op.setModel(progressModel);
                op.setI18n(getI18n());
                op.setServer(server);

                ProgressModel m;
                // With several servers each operation reports into its own ProgressModel, skips
                // its end refresh and is listed in OperationMap by server ID, while the aggregate
                // model's EndRunnable refresher is set once below. With one server, the operation
                // reports into the shared model and does the refresh itself.
                if (isMultiple) {
                    m = new ProgressModel();
                    op.setDoEndRefresh(false);
                    hmOperations.put(
                                    ViewBeanUtils.getServerID(server),
                                    op);
                } else {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }
                // Replaces the model passed a few lines above, so each operation ends up reporting
                // into m.
                op.setModel(m);
                // The model keeps a reference to the operation under "Operation".
                m.setValue("Operation", op);
                // Each operation is started before the model is put into session and before the
                // progress page is shown.
                op.start();
            }
            if (isMultiple) {
                progressModel.setValue("OperationMap",
                                hmOperations);
                progressModel.setValue("EndRunnable",
                                ViewBeanUtils.createRefresher(getSession()));
            }
            // The progress page finds its model through the name in its page session and the
            // session attribute stored under that name.
            progressPage.setPageSessionAttribute("Model Name",
                            progressModelName);
            getSession().setAttribute(progressModelName,
                            progressModel);
            progressPage.forwardTo(
                            event.getRequestContext());
        } else {
            forwardToErrorMessage(
                            event,
                            "general.suffixesdonotexist",
                            DeleteSuffixOperation.getCloseListeners());
        }
    }

    /*
     * Handles the requests for Import Launch.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleImportLauncherHrefRequest(RequestInvocationEvent event)
                    throws ServletException, IOException {
        // Import uses only the first ID of the set taken from session; reading the set removes it
        // from session.
        HashSet replicas = getReplicaIdsInSession();
        if (replicas.size() > 0) {
            ImportLDIFViewBean view = (ImportLDIFViewBean)
                            getViewBean(ImportLDIFViewBean.class);
            Iterator it = replicas.iterator();
            String replicavalue = (String) it.next();
            view.setPageSessionAttribute(
                            "replica id", replicavalue);
            view.registerChildren();
            view.forwardTo(
                            event.getRequestContext());
        } else {
            forwardToErrorMessage(
                            event,
                            "general.suffixesdonotexist",
                            DeleteSuffixOperation.getCloseListeners());
        }
    }

    /*
     * Handles the requests for Reindex Launch.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleReindexLauncherHrefRequest(RequestInvocationEvent event)
                    throws ServletException, IOException {
        HashSet replicas = getReplicaIdsInSession();
        if (replicas.size() > 0) {
            ReindexViewBean view = (ReindexViewBean)
                            getViewBean(ReindexViewBean.class);
            // Reindex receives the whole ID set as one page-session attribute, unlike the
            // single-replica launchers.
            view.setPageSessionAttribute("replica ids",
                            replicas);
            view.registerChildren();
            view.forwardTo(
                            event.getRequestContext());
        } else {
            forwardToErrorMessage(
                            event,
                            "general.suffixesdonotexist",
                            DeleteSuffixOperation.getCloseListeners());
        }
    }

    /*
     * Handles the requests for Enable Replication Launch.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleEnableReplicationLauncherHrefRequest(
                    RequestInvocationEvent event)
                    throws ServletException, IOException {
        HashSet replicas = getReplicaIdsInSession();
        if (replicas.size() > 0) {
            EnableReplicationViewBean view = (EnableReplicationViewBean)
                            getViewBean(EnableReplicationViewBean.class);
            // Each ID goes into its own numbered attribute, e.g. two IDs become "replica id0" and
            // "replica id1"; their order follows set iteration.
            Iterator it = replicas.iterator();
            int i = 0;
            while (it.hasNext()) {
                String replicavalue = (String) it.next();
                view.setPageSessionAttribute(
                                "replica id" + i, replicavalue);
                i++;
            }
            view.registerChildren();
            view.forwardTo(
                            event.getRequestContext());
        } else {
            forwardToErrorMessage(
                            event,
                            "general.suffixesdonotexist",
                            DeleteSuffixOperation.getCloseListeners());
        }
    }

    /*
     * Handles the requests for Connect Replicas Launch.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleConnectReplicasLauncherHrefRequest(
                    RequestInvocationEvent event)
                    throws ServletException, IOException {
        HashSet replicas = getReplicaIdsInSession();
        if (replicas.size() > 0) {
            ConnectReplicasViewBean view = (ConnectReplicasViewBean)
                            getViewBean(ConnectReplicasViewBean.class);
            // Same numbered scheme as enable replication: "replica id0", "replica id1" and so on,
            // one per selected ID.
            Iterator it = replicas.iterator();
            int i = 0;
            while (it.hasNext()) {
                String replicavalue = (String) it.next();
                view.setPageSessionAttribute(
                                "replica id" + i, replicavalue);
                i++;
            }
            view.registerChildren();
            view.forwardTo(
                            event.getRequestContext());
        } else {
            forwardToErrorMessage(
                            event,
                            "general.suffixesdonotexist",
                            DeleteSuffixOperation.getCloseListeners());
        }
    }

    /*
     * Handles the requests for Promote Demote Launch.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handlePromoteDemoteLauncherHrefRequest(
                    RequestInvocationEvent event)
                    throws ServletException, IOException {
        HashSet replicas = getReplicaIdsInSession();
        if (replicas.size() > 0) {
            PromoteDemoteViewBean view = (PromoteDemoteViewBean)
                            getViewBean(PromoteDemoteViewBean.class);
            Iterator it = replicas.iterator();
            // Promote/demote acts on the first ID of the set only.
            String replicaId = (String) it.next();
            view.setPageSessionAttribute(
                            "replica id", replicaId);
            view.registerChildren();
            view.forwardTo(
                            event.getRequestContext());
        } else {
            forwardToErrorMessage(
                            event,
                            "general.suffixesdonotexist",
                            DeleteSuffixOperation.getCloseListeners());
        }
    }

    /*
     * Handles the requests for Initialize Launch.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleInitializeLauncherHrefRequest(
                    RequestInvocationEvent event)
                    throws ServletException, IOException {
        // Same wait-and-take as the other launchers; no set appearing within 30 seconds gives the
        // error page.
        HashSet replicas = getReplicaIdsInSession();
        if (replicas.size() > 0) {
            InitializeReplicaViewBean view = (InitializeReplicaViewBean)
                            getViewBean(InitializeReplicaViewBean.class);
            // only the first selected replica is used
            Iterator it = replicas.iterator();
            String replicavalue = (String) it.next();
            view.setPageSessionAttribute(
                            "replica id", replicavalue);
            view.registerChildren();
            view.forwardTo(
                            event.getRequestContext());
        } else {
            forwardToErrorMessage(
                            event,
                            "general.suffixesdonotexist",
                            DeleteSuffixOperation.getCloseListeners());
        }
    }

    /**
     * Invoked when component is about to be displayed on the client browser.
     *
     * @param event
     * 		The current display event.
     * @exception ModelControlException
     * 		If the table model cannot be repopulated.
     * @see com.meltatra.jato.view.event.DisplayEventListener#beginDisplay
     */
    @Override
    public void beginDisplay(DisplayEvent event)
                    throws ModelControlException {

        // TableButton2 is the view-topology button; its click result decides on the client whether
        // the request is sent.
        CCButton buttonViewTopology =
                        (CCButton) getChild("TableButton2");
        buttonViewTopology.setExtraHtml(
                        "onclick=\"javascript: return viewTopologyClicked();\"");

        // Add Java script to check if "REALLY delete this object"
        // etc. when Action Menu's items are clicked
        WizardLauncherDropDownMenu wizardLauncherDropDownMenu =
                        (WizardLauncherDropDownMenu) getChild("ActionMenu");
        // The script is built again on each display from the current localized messages;
        // createConfirmationJavascriptForActionMenu holds the check for each menu position.
        wizardLauncherDropDownMenu.setAdditionalOnchangeJavascript(
                        createConfirmationJavascriptForActionMenu());

        // No selection in the filter menu counts as showing all items.
        String filter = (String) getDisplayFieldValue("FilterMenu");
        SuffixesTableModel tableModel = (SuffixesTableModel) getTableModel();
        boolean filterAll = false;
        if (filter == null) {
            filter = "allItemsOption";
            filterAll = true;
        } else {
            filterAll = filter.equals("allItemsOption");
        }
        // A filter is applied only when it differs from the model's and is either "allItemsOption"
        // or one of the built options; "allItemsOption" is not in the list createTableFilters
        // builds, hence the separate flag. A value found in neither leaves the model's filter as
        // it was.
        if (!filter.equals(tableModel.getFilter())
                        && (ViewBeanUtils.isValueInOptions(
                        filter, createTableFilters()) || filterAll)) {
            tableModel.setFilter(filter);
            tableModel.repopulateData();
            // Saved in page session so createTableModel restores it when the model is created
            // again.
            setPageSessionAttribute(FILTER_VALUE, filter);
        }

        // The superclass display runs after the filter step, so it works on the repopulated rows.
        super.beginDisplay(event);
    }

    /*
     * Handles the requests for Delete Launch.
     * @param event - RequestInvocationEvent
     * @throws ServletException
     * @throws IOException
     */
    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event)
                    throws ServletException, IOException {
        // Same replica lookup as disable replication; unknown IDs are dropped before grouping.
        Set replicas = getReplicasInSession();

        if (replicas.size() > 0) {
            // Group the replicas and their incoming agreements by server.
            Map hmReplicas = new HashMap();
            Map hmAgreements = new HashMap();

            // First pass groups the replicas by server, exactly as in the disable handler.
            Iterator it = replicas.iterator();
            ReplicaCacheEntry rep;
            while (it.hasNext()) {
                rep = (ReplicaCacheEntry) it.next();
                DSServerCacheEntry server = rep.getServer();
                Set reps = (Set) hmReplicas.get(server);
                if (reps == null) {
                    reps = new HashSet();
                    hmReplicas.put(server, reps);
                }
                reps.add(rep);
            }

            // Second pass: each incoming agreement is filed under the server of the agreement's
            // replica when that server is also in hmReplicas, else under the deleted replica's
            // server. E.g. replica R on S2 with an agreement whose replica is on S1: filed under
            // S1 if S1 has replicas to delete, else under S2.
            it = replicas.iterator();

            while (it.hasNext()) {
                rep = (ReplicaCacheEntry) it.next();
                Set ags = ViewBeanUtils.getIncomingAgreements(rep);
                Iterator it2 = ags.iterator();
                while (it2.hasNext()) {
                    AgreementCacheEntry ag = (AgreementCacheEntry) it2.next();
                    DSServerCacheEntry server = ag.getReplica().getServer();
                    if (hmReplicas.get(server) == null) {
                        server = rep.getServer();
                    }
                    Set currentAgs = (Set) hmAgreements.get(server);
                    if (currentAgs == null) {
                        currentAgs = new HashSet();
                        hmAgreements.put(server, currentAgs);
                    }
                    currentAgs.add(ag);
                }
            }

            // One server gives the plain progress page and model; more than one gives the
            // aggregate ones.
            boolean isMultiple = hmReplicas.size() > 1;
            ProgressViewBean progressPage;
            if (isMultiple) {
                progressPage = (AggregateProgressViewBean) getViewBean(
                                AggregateProgressViewBean.class);
            } else {
                progressPage = (ProgressViewBean) getViewBean(
                                ProgressViewBean.class);
            }
            String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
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
                DSServerCacheEntry server = (DSServerCacheEntry) it.next();
                DeleteSuffixOperation op =
                                new DeleteSuffixOperation();
                op.setReplicasToDelete((Set) hmReplicas.get(server));
                op.setSession(getSession());
                op.setModel(progressModel);
                op.setI18n(getI18n());
                op.setServer(server);
                ProgressModel m;
                if (isMultiple) {
                    m = new ProgressModel();
                    op.setDoEndRefresh(false);
                    // Agreements are handed to the operations only in the multi-server case; a
                    // single-server delete gets none set by this handler.
                    op.setAgreementsToDelete((Set) hmAgreements.get(server));
                    hmOperations.put(
                                    ViewBeanUtils.getServerID(server),
                                    op);
                } else {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }
                // Replaces the model set a few lines above, so each operation reports into m.
                op.setModel(m);
                m.setValue("Operation", op);
                op.start();
            }
            // Only the aggregate model gets the operation map and the end refresher.
            if (isMultiple) {
                progressModel.setValue("OperationMap",
                                hmOperations);
                progressModel.setValue("EndRunnable",
                                ViewBeanUtils.createRefresher(getSession()));
            }
            // The progress page looks up its model by the name stored here, so both the
            // page-session value and the session attribute are set before forwarding.
            progressPage.setPageSessionAttribute("Model Name",
                            progressModelName);
            getSession().setAttribute(progressModelName,
                            progressModel);
            progressPage.forwardTo(
                            event.getRequestContext());
        } else {
            forwardToErrorMessage(
                            event,
                            "general.suffixesdonotexist",
                            DeleteSuffixOperation.getCloseListeners());
        }
    }

    @Override
    public void handleFilterMenuHrefRequest(
                    RequestInvocationEvent event)
                    throws ServletException, IOException {
        // Restores the submitted table state and then clears the selection, so rows chosen under
        // the old filter do not stay selected; beginDisplay applies the new filter itself.
        restoreTableState();
        unselectTable();
        forwardTo(getRequestContext());
    }

    @Override
    protected void registerChildren() {
        // Superclass children are registered first, then this page's links, preferences view and
        // hidden error field.
        super.registerChildren();

        registerChild(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_IMPORT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_EXPORT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_INITIALIZE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_ENABLE_REPLICATION_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_CONNECT_REPLICAS_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DISABLE_REPLICATION_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_PROMOTE_DEMOTE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_REINDEX_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
        registerChild(CHILD_PREFERENCES_VIEW, SuffixesPreferencesView.class);
        registerChild(CHILD_ERROR_LINK_HIDDEN, CCHiddenField.class);

    }

    /**
     * Creates the child view.
     *
     * @param name
     * 		Name of the child.
     * @return the requested child view.
     */
    @Override
    protected View createChild(String name) {
        View child = null;
        // TableButton1 becomes a wizard window for the new-suffix wizard instead of a plain
        // button.
        if (name.equals("TableButton1")) {
            CCWizardWindowModel newSuffixModel = createNewSuffixModel();
            child = new CCWizardWindow(this, newSuffixModel, name,
                            getSection() + ".TableButton1");
        } else if (name.equals(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF) ||
                        name.equals(CHILD_DELETE_LAUNCHER_HREF) ||
                        name.equals(CHILD_IMPORT_LAUNCHER_HREF) ||
                        name.equals(CHILD_EXPORT_LAUNCHER_HREF) ||
                        name.equals(CHILD_INITIALIZE_LAUNCHER_HREF) ||
                        name.equals(CHILD_ENABLE_REPLICATION_LAUNCHER_HREF) ||
                        name.equals(CHILD_CONNECT_REPLICAS_LAUNCHER_HREF) ||
                        name.equals(CHILD_DISABLE_REPLICATION_LAUNCHER_HREF) ||
                        name.equals(CHILD_PROMOTE_DEMOTE_LAUNCHER_HREF) ||
                        name.equals(CHILD_REINDEX_LAUNCHER_HREF)) {
            // All launcher links except preferences are marked as popups.
            child = new CCHref(this, name, null);
            ((CCHref) child).setIsPopup(true);
        } else if (name.equals(CHILD_PREFERENCES_HREF)) {
            child = new CCHref(this, name, null);
        } else if (name.equals("ActionMenu")) {
            // The action menu gets its options from createTableActions, a "no action selected"
            // label keyed by section, and the wizard models for the entries that open wizards.
            WizardLauncherDropDownMenu wizardLauncherDropDownMenu =
                            new WizardLauncherDropDownMenu(
                            this, name, null);
            wizardLauncherDropDownMenu.setOptions(createTableActions());
            wizardLauncherDropDownMenu.setLabelForNoneSelected(
                            getSection() + ".noactionselected");
            HashMap hmWizardModels = createWizardModelsForActionMenu();
            wizardLauncherDropDownMenu.setWizardModels(hmWizardModels);

            child = (View) wizardLauncherDropDownMenu;
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            child = new SuffixesPreferencesView(this, name);

        } else if (name.equals(CHILD_ERROR_LINK_HIDDEN)) {
            // The value is the localized orphan message, e.g. key
            // "suffixes.editnotallowedinorphan" when the section is "suffixes".
            child = new CCHiddenField(
                            this, name,
                            getI18n().getMessage(getSection() +
                            ".editnotallowedinorphan"));

        } else {
            // Any other name is created by the superclass.
            child = super.createChild(name);
        }
        return child;

    }

    /** See superclass for semantics
     *
     */
    @Override
    protected void initializeProperties() {
        // "suffixes" is what getSection() returns, and it prefixes the message keys built in this
        // class, e.g. "suffixes.TableAction1".
        setProperty("section", "suffixes");
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);
        setProperty("help file", HELP_FILE_NAME);
    }

    /**
     * Creates the dynamically built table actions.
     *
     * @return table actions for this page.
     */
    @Override
    protected OptionList createTableActions() {
        OptionList tableActions = new OptionList();
        String section = getSection();

        // Builds "TableAction1" to "TableAction11", then inserts four separators at 1, 4, 7 and
        // 13, each position counted after the earlier inserts. The result has 15 entries:
        // TableAction1, separator, TableAction2, TableAction3, separator, TableAction4,
        // TableAction5, separator, TableAction6 to TableAction10, separator, TableAction11.
        int actionCount = 11;
        for (int i = 1; i <= actionCount; i++) {
            tableActions.add(new CCOption(
                            section + ".TableAction" + i,
                            "TableAction" + i));
        }
        // insert separator at 1
        tableActions.add(1, new CCOptionSeparator());

        // insert separator at 4
        tableActions.add(4, new CCOptionSeparator());

        // insert separator at 7
        tableActions.add(7, new CCOptionSeparator());
        // insert separator at 13
        tableActions.add(13, new CCOptionSeparator());
        // The selectedIndex values tested in createConfirmationJavascriptForActionMenu are each
        // one more than a position in this list, e.g. 3 for TableAction2 at position 2 and 15 for
        // TableAction11 at position 14, so adding or moving an entry shifts them.
        return tableActions;
    }

    /**
     * Creates the dynamically built table filter.
     *
     * @return table filter for this page.
     */
    @Override
    protected OptionList createTableFilters() {
        // Built once per bean and cached in _tableFilters; server groups or suffixes added to the
        // cache later do not show up for this instance.
        if (_tableFilters == null) {
            _tableFilters = new OptionList();
            String section = getSection();

            // The list starts with a separator, followed by the server-group group.
            _tableFilters.add(new CCOptionSeparator());

            // Add Server Groups

            SortedSet serverGroupNames = ViewBeanUtils.getServerGroupNames(getServerGroups());
            CCOptionGroup serverGroupOption;
            // With no server groups, a group labelled with the "none defined" key is added with no
            // options.
            if (serverGroupNames.size() > 0) {
                serverGroupOption = new CCOptionGroup(section + ".serverGroupFilter",
                                SERVER_GROUP_FILTER);

                Iterator it = serverGroupNames.iterator();
                while (it.hasNext()) {
                    String serverGroupName = (String) it.next();
                    serverGroupOption.add(
                                    new CCOption(serverGroupName,
                                    SERVER_GROUP_FILTER + serverGroupName, false));
                }
            } else {
                serverGroupOption =
                                new CCOptionGroup(section + ".serverGroupNoneDefined",
                                SERVER_GROUP_FILTER);
            }

            _tableFilters.add(serverGroupOption);

            _tableFilters.add(new CCOptionSeparator());

            // Add Suffixes, except the registry suffix
            SortedSet suffixNames = new TreeSet();
            // Reads the topology cache directly from the "Topology Cache" session attribute.
            TopologyCache cache = (TopologyCache)
                            getSession().getAttribute("Topology Cache");
            Set suffixes = cache.getAllSuffixes();
            Iterator it = suffixes.iterator();

            while (it.hasNext()) {
                SuffixCacheEntry suffix =
                                (SuffixCacheEntry) it.next();
                // Leaves out the registry suffix, compared with areDNsEqual rather than plain
                // string equality.
                if (!ViewBeanUtils.areDNsEqual(
                                suffix.getDN(), ADSContext.getRegistryBaseDN())) {

                    // The TreeSet sorts the DNs and lists a DN held by several servers only once.
                    suffixNames.add(
                                    suffix.getDN());
                }
            }
            CCOptionGroup suffixOption;
            if (suffixNames.size() > 0) {
                suffixOption = new CCOptionGroup(section + ".suffixFilter",
                                SUFFIX_FILTER);
                it = suffixNames.iterator();
                while (it.hasNext()) {
                    String suffixName = (String) it.next();
                    // Label is the DN itself; value is the prefix plus the DN, e.g.
                    // "SuffixFilterdc=example,dc=com".
                    suffixOption.add(new CCOption(suffixName,
                                    SUFFIX_FILTER + suffixName, false));
                }
            } else {
                suffixOption = new CCOptionGroup(section + ".suffixNoneDefined",
                                SUFFIX_FILTER);
            }
            _tableFilters.add(suffixOption);

            _tableFilters.add(new CCOptionSeparator());

            // The replicated and not-replicated options come last, after a separator.
            _tableFilters.add(new CCOption(section + ".replicated", VALUE_REPLICATED,
                            false));
            _tableFilters.add(new CCOption(
                            section + ".notReplicated", VALUE_NOT_REPLICATED,
                            false));


        }
        return _tableFilters;
    }

    /**
     * Returns the page specific table model.
     *
     * @return the page specific table model.
     */
    @Override
    protected ActionTableModel getTableModel() {
        // Created on first use; later calls return the same model.
        if (_tableModel == null) {
            createTableModel();
        }
        return _tableModel;
    }

    /**
     * Creates a tiled view.
     *
     * @param name
     * 		Name of the view.
     * @return instance of the tiled view.
     */
    @Override
    protected RequestHandlingTiledViewBase createTiledView(String name) {
        // The tiled view shares the page's table model, which getTableModel creates here if
        // needed.
        return new SuffixesTiledView(this, getTableModel(), name);
    }

    /*
     * Creates and initializes the table model.
     */
    private void createTableModel() {
        // The model name lives in page session so ModelManager returns the same model for this
        // page across requests; on first use a unique name is made and stored.
        String modelName = (String) getPageSessionAttribute("Table Model Name");

        if (modelName == null) {
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }
        // The model comes from the current request's ModelManager.
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        _tableModel = (SuffixesTableModel)
                        manager.getModel(
                        SuffixesTableModel.class, modelName);

        // Threshold from the HTTP session: 4 when unset, -1 when the stored text is not a number.
        _tableModel.setThresold(getThresoldValue());
        String filter = (String) getPageSessionAttribute(FILTER_VALUE);
        // A saved filter is reused only if it is among the built options; a null or unknown value
        // falls back to "allItemsOption".
        if (ViewBeanUtils.isValueInOptions(filter,
                        createTableFilters())) {
            _tableModel.setFilter(filter);
        } else {
            _tableModel.setFilter("allItemsOption");
        }
        // Rows are loaded right away, with the threshold and filter already set.
        _tableModel.repopulateData();
    }

    /*
     * Creates the models (wizWinModel contents) for the wizards launched
     * by the action menu, keyed by action index
     * @return wizard window models
     */
    private HashMap createWizardModelsForActionMenu() {
        // Keyed by Integer 1 for the copy-configuration wizard and 6 for the initialize-suffix
        // wizard.
        HashMap hmWizardModels = new HashMap();
        hmWizardModels.put(
                        new Integer(1), createCopyConfigurationModel());
        hmWizardModels.put(
                        new Integer(6), createInitializeSuffixModel());
        return hmWizardModels;
    }

    /*
     * Creates and Initializes the copy suffix configuration wizard model
     * @return copy suffix configuration wizard model contents
     */
    private CCWizardWindowModel createCopyConfigurationModel() {
        getSection();
        CCWizardWindowModel copyConfigurationModel =
                        new CCWizardWindowModel();
        copyConfigurationModel.setValue("wizWinMsthdSrc", "general.dialog.masthead.logo");
        copyConfigurationModel.setValue("wizWinMsthdAlt",
                        "general.suffix.copysuffixconfigurationwizard.masthead.altText");
        copyConfigurationModel.setValue("wizWinBaseName",
                        "com.sun.web.admin.directory.dcc.resources.Resources");
        copyConfigurationModel.setValue("wizWinBundleId", "bundle");
        copyConfigurationModel.setValue("wizWinTitle",
                        "general.suffix.copysuffixconfigurationwizard.title");

        // The copy-configuration wizard window is 700 wide and 540 high.
        copyConfigurationModel.setValue("wizWinHeight", new Integer(540));
        copyConfigurationModel.setValue("wizWinWidth", new Integer(700));
        copyConfigurationModel.setValue("wizPassPageSession", "false");
        copyConfigurationModel.setValue("wizClassName",
                        "com.sun.web.admin.directory.dcc.CopySuffixConfigurationWizardImpl");

        // A unique name per model created.
        String uniqueName = COPY_SUFFIX_CONFIGURATION_WIZARD_NAME +
                        HtmlUtil.getUniqueValue();
        copyConfigurationModel.setValue("wizName", uniqueName);
        // The SelectedReplica value is a JavaScript fragment that closes a quoted string, calls
        // getSelectedReplicaID() in the page and reopens the string, so it is registered with the
        // tag to be left unencoded.
        WizardLauncherDropDownMenuTag.addRequestParameterToNotEncode(
                        "SelectedReplica");
        copyConfigurationModel.setValue(
                        "SelectedReplica", "'+getSelectedReplicaID()+'");
        return copyConfigurationModel;
    }

    /*
     * Creates and Initializes the initialize suffix wizard model
     * @return initialize suffix wizard model contents
     */
    private CCWizardWindowModel createInitializeSuffixModel() {
        CCWizardWindowModel initSuffixModel = new CCWizardWindowModel();
        initSuffixModel.setValue("wizWinMsthdSrc", "general.dialog.masthead.logo");
        initSuffixModel.setValue("wizWinMsthdAlt",
                        "initializesuffix.masthead.alttext");
        initSuffixModel.setValue("wizWinBaseName",
                        "com.sun.web.admin.directory.dcc.resources.Resources");
        initSuffixModel.setValue("wizWinBundleId", "bundle");
        initSuffixModel.setValue("wizWinTitle", "initializesuffix.title");

        // The initialize-suffix wizard window is 800 wide and 600 high.
        initSuffixModel.setValue("wizWinHeight", new Integer(600));
        initSuffixModel.setValue("wizWinWidth", new Integer(800));
        initSuffixModel.setValue("wizPassPageSession", "false");
        initSuffixModel.setValue("wizClassName",
                        "com.sun.web.admin.directory.dcc.InitializeSuffixWizardImpl");

        String uniqueName = INITIALIZE_SUFFIX_WIZARD_NAME + HtmlUtil.getUniqueValue();
        initSuffixModel.setValue("wizName", uniqueName);
        // Same unencoded-fragment scheme, with getSelectedReplicaIDsForURL() supplying all
        // selected IDs instead of one.
        WizardLauncherDropDownMenuTag.addRequestParameterToNotEncode(
                        InitializeSuffixWizardImpl.SELECTED_REPLICA_IDS);
        initSuffixModel.setValue(InitializeSuffixWizardImpl.SELECTED_REPLICA_IDS,
                        "'+getSelectedReplicaIDsForURL()+'");
        return initSuffixModel;
    }

    /*
     * Creates JavaScript used for checking for Actions
     * @return JavaScript
     */
    private String createConfirmationJavascriptForActionMenu() {
        // Each message is escaped for JavaScript because it is placed between single quotes in the
        // script built below.
        String alreadyReplicatedMessage = ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage("general.suffix.alreadyreplicated"));
        String confirmationDisable =
                        (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage("general.suffix.confirmdisablereplication")));
        String alreadyDisabledMessage =
                        (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage("general.suffix.replicationalreadydisabled")));
        String confirmationDelete = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage("general.suffix.confirmdeletesuffix")));
        String confirmationInitializeSuffix = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage("general.suffix.confirminitializesuffix")));
        String initializeSuffixNotReplicated = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage("general.suffix.initializenotreplicated")));
        String cannotInitializeNoIncomingAgreements = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage("general.suffix.cannotinitialize.noincomingagreements")));
        String cannotInitializeAlreadyInitializing = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage("general.suffix.cannotinitialize.alreadyinitializing")));
        String cannotInitializeSuppliersEmpty = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage("general.suffix.cannotinitialize.suppliersempty")));
        String promoteDemoteNotReplicatedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage("general.suffix.promotedemotenotreplicated")));
        String connectNotReplicatedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".connectnotreplicated")));
        String connectNotAllowedInDifferentSuffixes = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() +
                        ".connectnotallowedindifferentsuffixes")));

        String enableNotAllowedInStoppedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".enablenotallowedinstopped")));
        String disableNotAllowedInStoppedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".disablenotallowedinstopped")));
        String connectNotAllowedInStoppedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".connectnotallowedinstopped")));
        String deleteNotAllowedInStoppedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".deletenotallowedinstopped")));
        String promoteDemoteNotAllowedInStoppedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".promotedemotenotallowedinstopped")));
        String manageIndexNotAllowedInStoppedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".manageindexnotallowedinstopped")));
        String reindexNotAllowedInStoppedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".reindexnotallowedinstopped")));
        String exportNotAllowedInStoppedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".exportnotallowedinstopped")));
        String importNotAllowedInStoppedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".importnotallowedinstopped")));
        String initializeNotAllowedInStoppedMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".initializenotallowedinstopped")));

        String enableNotAllowedInNotAccessibleMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".enablenotallowedinnotaccessible")));
        String disableNotAllowedInNotAccessibleMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".disablenotallowedinnotaccessible")));
        String connectNotAllowedInNotAccessibleMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".connectnotallowedinnotaccessible")));
        String deleteNotAllowedInNotAccessibleMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".deletenotallowedinnotaccessible")));
        String promoteDemoteNotAllowedInNotAccessibleMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".promotedemotenotallowedinnotaccessible")));
        String manageIndexNotAllowedInNotAccessibleMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".manageindexnotallowedinaccessible")));
        String reindexNotAllowedInNotAccessibleMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".reindexnotallowedinnotaccessible")));
        String exportNotAllowedInNotAccessibleMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".exportnotallowedinnotaccessible")));
        String importNotAllowedInNotAccessibleMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".importnotallowedinnotaccessible")));

        String disableNotAllowedInOrphanMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".disablenotallowedinorphan")));
        String connectNotAllowedInOrphanMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".connectnotallowedinorphan")));
        String deleteNotAllowedInOrphanMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".deletenotallowedinorphan")));
        String promoteDemoteNotAllowedInOrphanMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".promotedemotenotallowedinorphan")));
        String manageIndexNotAllowedInOrphanMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".manageindexnotallowedinorphan")));
        String reindexNotAllowedInOrphanMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".reindexnotallowedinorphan")));
        String exportNotAllowedInOrphanMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".exportnotallowedinorphan")));
        String importNotAllowedInOrphanMessage = (ViewBeanUtils.escapeForJavascript(
                        getI18n().getMessage(getSection() + ".importnotallowedinorphan")));


        // One if/else chain on this.selectedIndex: 3 manage index, 4 reindex, 7 export, 10 enable,
        // 11 disable, 12 promote/demote, 13 connect, 15 delete. For manage index, reindex, disable
        // and delete, a failed check resets the menu to index 0 and returns false; for export,
        // enable, promote/demote and connect, a failed check leaves the menu as it is. A passing
        // check calls the matching launch function, except for manage index, where this fragment
        // does nothing more.
        String javascript =
                        "if (this.selectedIndex == 3) { if " +
                        "(!checkManageIndex('" + manageIndexNotAllowedInStoppedMessage +
                        "', '" + manageIndexNotAllowedInOrphanMessage +
                        "', '" + manageIndexNotAllowedInNotAccessibleMessage + "')) {" +
                        "this.selectedIndex = 0; return false;}}" +
                        "else if (this.selectedIndex == 4) { if (checkReindex('" +
                        reindexNotAllowedInStoppedMessage + "', '" + reindexNotAllowedInOrphanMessage +
                        "', '" +
                        reindexNotAllowedInNotAccessibleMessage +
                        "')) {launchReindex(); } else {" +
                        "this.selectedIndex = 0; return false;}}" +
                        "else if (this.selectedIndex == 7) { if (checkExport('" +
                        exportNotAllowedInStoppedMessage + "', '" + exportNotAllowedInOrphanMessage +
                        "', '" +
                        exportNotAllowedInNotAccessibleMessage + "')) " +
                        "{launchExport(); } }" +
                        "else if (this.selectedIndex == 10) { if (checkEnable('" +
                        alreadyReplicatedMessage + "', '" +
                        enableNotAllowedInStoppedMessage + "', '" +
                        enableNotAllowedInNotAccessibleMessage + "')) " +
                        "{launchEnableReplication();} }" +
                        "else if (this.selectedIndex == 11) { if (checkDisable('" +
                        confirmationDisable + "', '" +
                        alreadyDisabledMessage + "', '" +
                        disableNotAllowedInStoppedMessage + "', '" +
                        disableNotAllowedInOrphanMessage + "', '" +
                        disableNotAllowedInNotAccessibleMessage + "')) " +
                        "{ launchDisableReplication(); } else {" +
                        "this.selectedIndex = 0; return false;}}" +
                        "else if (this.selectedIndex == 12) { if (checkPromoteDemote('" +
                        promoteDemoteNotReplicatedMessage + "', '" +
                        promoteDemoteNotAllowedInStoppedMessage + "', '" +
                        promoteDemoteNotAllowedInOrphanMessage + "', '" +
                        promoteDemoteNotAllowedInNotAccessibleMessage + "')) " +
                        "{ launchPromoteDemote(); } }" +
                        "else if (this.selectedIndex == 13) { if (checkConnect('" +
                        connectNotReplicatedMessage +
                        "', '" +
                        connectNotAllowedInStoppedMessage + "', '" +
                        connectNotAllowedInOrphanMessage + "', '" +
                        connectNotAllowedInNotAccessibleMessage + "', '" +
                        connectNotAllowedInDifferentSuffixes + "')) " +
                        "{ launchConnect(); } }" +
                        "else if (this.selectedIndex == 15) { if (checkDelete('" +
                        confirmationDelete + "', '" +
                        deleteNotAllowedInStoppedMessage + "', '" +
                        deleteNotAllowedInOrphanMessage + "', '" +
                        deleteNotAllowedInNotAccessibleMessage + "', '" +
                        "')) { launchDelete(); } else {" +
                        "this.selectedIndex = 0; return false;}}";
        return javascript;
    }

    /**
     * Returns the first ID of the selected set, or null when no row is selected; with several
     * selected, which comes first is not defined by HashSet.
     */
    private String getSelectedReplicaID() {
        String replicaID = null;
        Set ids = getSelectedReplicaIDs();
        if (ids.size() > 0) {
            replicaID = (String) ids.iterator().next();
        }
        return replicaID;
    }

    private HashSet getSelectedReplicaIDs() {
        HashSet ids = new HashSet();
        // Restores the table state first, so the selection submitted with the request is in the
        // model before rows are checked.
        restoreTableState();
        for (int i = 0; i < getTableModel().getNumRows(); i++) {
            if (getTableModel().isRowSelected(i)) {
                // Moves the model's current row so getValue reads that row; the row index is left
                // at the last selected row.
                getTableModel().setRowIndex(i);
                String id = (String) getTableModel().getValue(CHILD_REPLICA_ID_HIDDEN);
                if (id != null) {
                    try {
                        // e.g. "dc%3Dexample%2Cdc%3Dcom" decodes to "dc=example,dc=com"; rows
                        // without an ID are skipped, and duplicate IDs collapse in the set.
                        id = URLDecoder.decode(id, "UTF-8");
                        ids.add(id);
                    } catch (UnsupportedEncodingException e) {
                        ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                        ViewBeanUtils.debug(e);
                    }
                }
            }
        }
        return ids;
    }

    private void setThresoldValue(int value) {
        setThresoldValue(value, getSession());

    }

    static void setThresoldValue(int value, HttpSession session) {
        // Stored as text, e.g. 10 becomes "10"; the static form lets code holding only a session
        // set it.
        session.setAttribute(THRESOLD_VALUE, String.valueOf(value));
    }

    int getThresoldValue() {
        return getThresoldValue(getSession());

    }

    static int getThresoldValue(HttpSession session) {
        // Absent gives 4; a numeric value gives its number, e.g. "10" gives 10; any other text
        // gives -1, which handlePreferencesHrefRequest treats as no usable threshold.
        String thresold = (String) session.getAttribute(THRESOLD_VALUE);

        int value = -1;
        if (thresold != null) {
            try {
                value = Integer.parseInt(thresold);
            } catch (NumberFormatException nfe) {
            }
        } else {
            value = DEFAULT_THRESOLD;
        }
        return value;
    }

    /*
     * Creates page window model for the new suffix wizard
     * @return new suffix wizard window model
     */
    private CCWizardWindowModel createNewSuffixModel() {
        // Model for TableButton1; unlike the action-menu wizards, it passes no selected replica.
        String section = getSection();
        CCWizardWindowModel newSuffixModel = new CCWizardWindowModel();
        newSuffixModel.setValue("wizWinMsthdSrc",
                        "general.dialog.masthead.logo");
        newSuffixModel.setValue("wizWinMsthdAlt",
                        section + ".newsuffixwizard.masthead.altText");
        newSuffixModel.setValue("wizWinBaseName",
                        "com.sun.web.admin.directory.dcc.resources.Resources");
        newSuffixModel.setValue("wizWinBundleId", "bundle");
        newSuffixModel.setValue("wizWinTitle", section + ".newsuffixwizard.title");

        // The new-suffix wizard window is 685 wide and 625 high.
        newSuffixModel.setValue("wizWinHeight", new Integer(625));
        newSuffixModel.setValue("wizWinWidth", new Integer(685));
        newSuffixModel.setValue("wizClassName",
                        "com.sun.web.admin.directory.dcc.NewSuffixWizardImpl");
        newSuffixModel.setValue("wizPassPageSession", "false");

        String uniqueName = NEW_SUFFIX_WIZARD_NAME +
                        HtmlUtil.getUniqueValue();
        newSuffixModel.setValue("wizName", uniqueName);
        return newSuffixModel;
    }

    /**
     * Returns the TabDelegate.
     *
     * @return the TabDelegate.
     */
    @Override
    protected GlobalTabDelegate createTabDelegate() {
        // This page uses the directory-servers tab delegate.
        return new DirectoryServersTabDelegate(this);
    }

    private HashSet /* ReplicaCacheEntry */ getReplicasInSession() {
        // Turns the IDs taken from session into cache entries and drops any ID without a match;
        // reading the IDs removes the set from session.
        HashSet replicas = new HashSet();
        Iterator it = getReplicaIdsInSession().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(
                            (String) it.next(), getTopologyCache().getAllReplicas());
            if (replica != null) {
                replicas.add(replica);
            }
        }
        return replicas;
    }

    // Waits until the selected replica ids have been put in session, then takes them out; none
    // put there within 30 seconds gives an empty set.
    private HashSet getReplicaIdsInSession() {
        String id = (String) getPageSessionAttribute("Info passer");
        HashSet ids = null;
        // A 30000 ms deadline with 100 ms sleeps gives at most about 300 polls.
        long deadline = System.currentTimeMillis() + 30000;
        while (ids == null) {
            ids = (HashSet) getSession().getAttribute(id);
            if (ids != null) {
                // Removal means each stored set is used by one launcher request; a second read for
                // the same key waits out the full deadline and returns an empty set.
                getSession().removeAttribute(id);
            } else if (System.currentTimeMillis() >= deadline) {
                ids = new HashSet();
            } else {
                try {
                    // An interrupted or failed sleep is ignored and polling goes on.
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }

        }
        return ids;
    }
}
