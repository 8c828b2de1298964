/*
 * Backs the replication agreements page: it builds the agreements table, its filter menu and its
 * action menu, and answers the page's link and button requests. Deleting, enabling, disabling or
 * initializing agreements takes two requests. First the action-menu request saves the selected
 * agreement IDs in the session, under a key held in the "Info passer" page session attribute. Then
 * a popup launcher request waits for that set, resolves it against the topology cache, and starts
 * one operation per server (or per target replica). Last, it stores a progress model under a
 * unique session name and forwards to a plain or aggregate progress page. The table model's name,
 * the applied filter and the threshold are kept in the page session or session, so later requests
 * rebuild the same table state.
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

/**
 * The AgreementsViewBean class is the main view bean class that handles the logic for the
 * Agreements page.
 */
public class AgreementsViewBean extends GlobalViewBean implements
        IAgreementPreferencesViewBean {
    /** The table model. */
    private AgreementsTableModel _tableModel;
    /** The filter options. */
    private OptionList _filterOptions;
    /** The display URL. */
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
            "/Agreements.jsp";

    /**
     * Prefix of the filter option value for one server group; the group name is appended, so a
     * group named east yields the value ServerGroupFiltereast.
     */
    static final String SERVER_GROUP_FILTER = "ServerGroupFilter";
    /**
     * Prefix of the filter value that selects every replica of a suffix; the suffix DN is
     * appended. The bare prefix is the value of the placeholder group shown when no suffix can be
     * listed.
     */
    static final String SUFFIX_FILTER_ALL = "SuffixFilterAll";
    /**
     * Prefix of the filter value that selects one replica; the ID from ViewBeanUtils.getReplicaID
     * is appended.
     */
    static final String SUFFIX_FILTER_REPLICA = "SuffixFilterReplica";
    /**
     * Names of the launcher links; createChild builds each of the seven launcher names below as a
     * CCHref with popup set, and registerChildren registers them.
     */
    private static final String CHILD_NEW_AGREEMENT_LAUNCHER_HREF =
            "NewAgreementLauncherHref";
    /**
     * Hidden field that beginDisplay fills from getNewAgreementError: null when a new agreement
     * can be created, otherwise a localized reason.
     */
    private static final String CHILD_NEW_AGREEMENT_ERROR = "NewAgreementError";
    private static final String CHILD_INITIALIZE_LAUNCHER_HREF =
            "InitializeLauncherHref";
    private static final String CHILD_DELETE_LAUNCHER_HREF =
            "DeleteLauncherHref";
    private static final String CHILD_ENABLE_LAUNCHER_HREF =
            "EnableLauncherHref";
    private static final String CHILD_DISABLE_LAUNCHER_HREF =
            "DisableLauncherHref";
    private static final String CHILD_AGREEMENT_STATUS_LAUNCHER_HREF = 
            "AgreementStatusLauncherHref";
    static final String CHILD_SOURCE_INSTANCE_HREF =
            "SourceDirectoryInstanceHref";
    static final String CHILD_DESTINATION_INSTANCE_HREF =
            "DestinationDirectoryInstanceHref";
    private static final String CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF =
            "ViewTopologyLauncherHref";
    /**
     * Row-level keys shared with the table model and tiled view; getSelectedAgreementIDs reads
     * this column after moving the model to a selected row, and expects a URL-encoded agreement ID
     * there.
     */
    static final String CHILD_AGREEMENT_ID_HIDDEN = "AgreementIDHidden";
    static final String CHILD_IS_AGREEMENT_ENABLED = "AgreementEnabledHidden";
    static final String CHILD_IS_SOURCE_SERVER_ORPHAN_HIDDEN =
            "IsSourceServerOrphanHidden";
    static final String CHILD_IS_DESTINATION_SERVER_RUNNING_HIDDEN =
            "IsDestinationServerRunningHidden";
    static final String CHILD_IS_DESTINATION_SERVER_ORPHAN_HIDDEN =
            "IsDestinationServerOrphanHidden";
    static final String CHILD_IS_DESTINATION_INITIALIZING_HIDDEN =
            "IsDestinationInitializingHidden";
    static final String CHILD_IS_SOURCE_EMPTY_HIDDEN = "IsSourceEmptyHidden";
    private static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
    static final String CHILD_PREFERENCES_VIEW = "PreferencesView";
    static final String CHILD_STATUS_IMAGE = "StatusImage";
    static final String CHILD_SORT_STRING_HIDDEN = "SortString";
    /**
     * Hidden field carrying the localized errorlink message of this section to the page.
     */
    private static final String CHILD_ERROR_LINK_HIDDEN = "ErrorLinkHidden";
    /**
     * Page session attribute that presets the filter; beginDisplay applies it once and then
     * removes it, so later submits take the menu's own value.
     */
    static final String REPLICA_FILTER = "ReplicaFilter";
    private static final String COPY_AGREEMENT_CONFIGURATION_WIZARD_NAME =
            "CopyAgreementConfigurationWizardName";
    /**
     * Page session attribute remembering the last filter applied, so createTableModel can restore
     * it when the model is rebuilt on a later request.
     */
    private static final String FILTER_VALUE = "FilterValue";
    /**
     * Help page set as the help file property in initializeProperties.
     */
    private static final String HELP_FILE_NAME = "proc-replication.html";
    /** The longest time to wait for the selected agreement IDs, in ms. */
    private static final long MAX_WAIT_MILLIS = 30000;
    
    /**
     * {@inheritDoc}
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Handles the request to launch the new agreement page.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleNewAgreementLauncherHrefRequest
        (RequestInvocationEvent event) throws ServletException,
            IOException {
        ViewBean view = getViewBean(NewAgreementViewBean.class);
        view.forwardTo(event.getRequestContext());
    }

    /**
     * Handles the request to delete an agreement.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleDeleteLauncherHrefRequest
        (RequestInvocationEvent event) throws ServletException, IOException {

        // Waits until the IDs saved by handleActionMenuHrefRequest appear in the session or
        // MAX_WAIT_MILLIS passes; IDs with no matching agreement in the cache are dropped, so an
        // empty set leads to the agreementdoesnotexist error below.
        Set agreements = getAgreementsInSession();
        if (agreements.size() > 0) {
            /* Create a map with the server's cache entry as keys to the
               agreements to delete */
            Map hmAgreements = new HashMap();
            // Groups agreements by the server of their own replica so that one operation runs per
            // server; for example, three agreements on two servers give a map of two entries, one
            // of them holding two agreements.
            Iterator it = agreements.iterator();
            while (it.hasNext()) {
                AgreementCacheEntry ag = (AgreementCacheEntry) it.next();
                DSServerCacheEntry server = ag.getReplica().getServer();
                Set ags = (Set) hmAgreements.get(server);
                if (ags == null) {
                    ags = new HashSet();
                    hmAgreements.put(server, ags);
                }
                ags.add(ag);
            }
            // More than one server switches to the aggregate page and model, which track one
            // operation per server; a single server uses the plain progress page.
            boolean isMultiple = (hmAgreements.size() > 1);
            ProgressViewBean progressPage;
            if (isMultiple) {
                progressPage =
                        (AggregateProgressViewBean) getViewBean
                                (AggregateProgressViewBean.class);
            } else {
                progressPage =
                        (ProgressViewBean) getViewBean
                                (ProgressViewBean.class);
            }
            // The unique suffix keeps this run's session entry apart from any other progress
            // window open in the same session.
            String progressModelName = "Progress Model" + HtmlUtil
                    .getUniqueValue();
            ProgressModel progressModel;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }
            // These values are resource keys rather than display text.
            progressModel.setValue("Masthead Source",
                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                    "agreements.deleteagreements.masthead.altText");
            progressModel.setValue("Window Title",
                    "agreements.deleteagreements.progress.window.title");
            progressModel.setValue("Page Title",
                    "agreements.deleteagreements.progress.page.title");
            // Filled only in the aggregate case, keyed by server ID, so the aggregate model can
            // reach each server's operation.
            Map hmOperations = new HashMap();
            it = hmAgreements.keySet().iterator();
            while (it.hasNext()) {
                DSServerCacheEntry server = (DSServerCacheEntry) it.next();
                DeleteAgreementOperation op =
                        new DeleteAgreementOperation();
                op.setAgreementsToDelete((Set) hmAgreements.get(server));
                op.setSession(getSession());
                op.setModel(progressModel);
                op.setI18n(getI18n());
                op.setServer(server);
                ProgressModel m = null;
                // With several servers each operation reports into its own ProgressModel and
                // leaves the final refresh to the aggregate EndRunnable; with one server the
                // operation writes straight into the page's model and refreshes itself when it
                // ends.
                if (isMultiple) {
                    m = new ProgressModel();
                    op.setDoEndRefresh(false);
                    hmOperations.put(ViewBeanUtils.getServerID(server), op);
                } else {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }
                op.setModel(m);
                // The operation is stored on the model it reports to before start is called, and
                // all operations are started before the model is put in the session and the page
                // is forwarded.
                m.setValue("Operation", op);
                op.start();
            }

            // Set after the loop so the map holds every server's operation; the refresher from
            // createRefresher is stored as the aggregate model's EndRunnable.
            if (isMultiple) {
                progressModel.setValue("OperationMap", hmOperations);
                progressModel.setValue("EndRunnable",
                        ViewBeanUtils.createRefresher(getSession()));
            }
            // The progress page finds its model through the Model Name page session attribute, so
            // both the name and the session entry are set before the forward.
            progressPage.setPageSessionAttribute("Model Name",
                    progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
            // Reached when nothing was selected, the wait timed out, or none of the stored IDs
            // matched an agreement in the cache.
            forwardToErrorMessage(event,
                    "general.agreementdoesnotexist",
                    DeleteAgreementOperation.getCloseListeners());
        }
    }

    /**
     * Handles the request to enable an agreement.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleEnableLauncherHrefRequest
        (RequestInvocationEvent event) throws ServletException, IOException {

        // Same flow as the delete handler: wait for the saved IDs, group them by server, run one
        // EnableAgreementOperation per server and forward to the plain or aggregate progress page.
        Set agreements = getAgreementsInSession();
        if (agreements.size() > 0) {
            /* Create a map with the server's cache entry as keys to the
               agreements to enable */
            Map hmAgreements = new HashMap();
            Iterator it = agreements.iterator();
            while (it.hasNext()) {
                AgreementCacheEntry ag = (AgreementCacheEntry) it.next();
                DSServerCacheEntry server = ag.getReplica().getServer();
                Set ags = (Set) hmAgreements.get(server);
                if (ags == null) {
                    ags = new HashSet();
                    hmAgreements.put(server, ags);
                }
                ags.add(ag);
            }
            boolean isMultiple = (hmAgreements.size() > 1);
            ProgressViewBean progressPage;
            if (isMultiple) {
                progressPage =
                        (AggregateProgressViewBean) getViewBean
                                (AggregateProgressViewBean.class);
            } else {
                progressPage =
                        (ProgressViewBean) getViewBean
                                (ProgressViewBean.class);
            }
            String progressModelName = "Progress Model" + HtmlUtil
                    .getUniqueValue();
            ProgressModel progressModel;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }
            progressModel.setValue("Masthead Source",
                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                    "agreements.enableagreements.masthead.altText");
            progressModel.setValue("Window Title",
                    "agreements.enableagreements.progress.window.title");
            progressModel.setValue("Page Title",
                    "agreements.enableagreements.progress.page.title");
            Map hmOperations = new HashMap();
            it = hmAgreements.keySet().iterator();
            while (it.hasNext()) {
                DSServerCacheEntry server = (DSServerCacheEntry) it.next();
                EnableAgreementOperation op =
                        new EnableAgreementOperation();

                // Here the model is attached only by the setModel call after the single or
                // aggregate choice.
                op.setAgreementsToEnable((Set) hmAgreements.get(server));
                op.setSession(getSession());
                op.setI18n(getI18n());
                op.setServer(server);
                ProgressModel m = null;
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
                op.start();
            }

            if (isMultiple) {
                progressModel.setValue("OperationMap", hmOperations);
                progressModel.setValue("EndRunnable",
                        ViewBeanUtils.createRefresher(getSession()));
            }
            progressPage.setPageSessionAttribute("Model Name",
                    progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
            forwardToErrorMessage(event,
                    "general.agreementdoesnotexist",
                    DeleteAgreementOperation.getCloseListeners());
        }
    }

    /**
     * Handles the request to disable an agreement.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleDisableLauncherHrefRequest
        (RequestInvocationEvent event) throws ServletException, IOException {

        // Same flow as the delete and enable handlers, with one DisableAgreementOperation per
        // server of the selected agreements.
        Set agreements = getAgreementsInSession();
        if (agreements.size() > 0) {
            /* Create a map with the server's cache entry as keys to the
               agreements to disable */
            Map hmAgreements = new HashMap();
            Iterator it = agreements.iterator();
            while (it.hasNext()) {
                AgreementCacheEntry ag = (AgreementCacheEntry) it.next();
                DSServerCacheEntry server = ag.getReplica().getServer();
                Set ags = (Set) hmAgreements.get(server);
                if (ags == null) {
                    ags = new HashSet();
                    hmAgreements.put(server, ags);
                }
                ags.add(ag);
            }
            boolean isMultiple = (hmAgreements.size() > 1);
            ProgressViewBean progressPage;
            if (isMultiple) {
                progressPage
                        = (AggregateProgressViewBean) getViewBean
                                (AggregateProgressViewBean.class);
            } else {
                progressPage =
                        (ProgressViewBean) getViewBean
                                (ProgressViewBean.class);
            }
            String progressModelName = "Progress Model" + HtmlUtil
                    .getUniqueValue();
            ProgressModel progressModel;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }
            progressModel.setValue("Masthead Source",
                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                    "agreements.disableagreements.masthead.altText");
            progressModel.setValue("Window Title",
                    "agreements.disableagreements.progress.window.title");
            progressModel.setValue("Page Title",
                    "agreements.disableagreements.progress.page.title");
            Map hmOperations = new HashMap();
            it = hmAgreements.keySet().iterator();
            while (it.hasNext()) {
                DSServerCacheEntry server = (DSServerCacheEntry) it.next();
                DisableAgreementOperation op =
                        new DisableAgreementOperation();
                op.setAgreementsToDisable((Set) hmAgreements.get(server));
                op.setSession(getSession());
                op.setModel(progressModel);
                op.setI18n(getI18n());
                op.setServer(server);
                ProgressModel m = null;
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
                op.start();
            }

            if (isMultiple) {
                progressModel.setValue("OperationMap", hmOperations);
                progressModel.setValue("EndRunnable",
                        ViewBeanUtils.createRefresher(getSession()));
            }
            progressPage.setPageSessionAttribute("Model Name",
                    progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
            forwardToErrorMessage(event,
                    "general.agreementdoesnotexist",
                    DeleteAgreementOperation.getCloseListeners());
        }
    }

    /**
     * Handles the request to initialize an agreement.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleInitializeLauncherHrefRequest
        (RequestInvocationEvent event) throws ServletException, IOException {

        Set agreements = getAgreementsInSession();

        if (agreements.size() > 0) {
            // Keyed by each agreement's target replica, so there is one entry per target; if two
            // selected agreements share a target, the one iterated later replaces the earlier, and
            // each target replica is initialized at most once.
            Map hmReplicas = new HashMap();
            Iterator it = agreements.iterator();
            while (it.hasNext()) {
                AgreementCacheEntry ag = (AgreementCacheEntry) it.next();
                hmReplicas.put(ViewBeanUtils.getTargetReplicaForAgreement(ag),
                        ag);
            }

            // More than one target replica uses AggregateReplicaProgressViewBean, and the
            // operation map below is keyed by replica ID rather than server ID.
            boolean isMultiple = (hmReplicas.size() > 1);
            ProgressViewBean progressPage;
            if (isMultiple) {
                progressPage =
                        (AggregateReplicaProgressViewBean) getViewBean
                                (AggregateReplicaProgressViewBean.class);
            } else {
                progressPage =
                        (ProgressViewBean) getViewBean(ProgressViewBean.class);
            }
            
            String progressModelName = "Progress Model" + HtmlUtil
                    .getUniqueValue();
            ProgressModel progressModel;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }
            progressModel.setValue("Masthead Source",
                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                    "agreements.initializeagreement.masthead.altText");
            progressModel.setValue("Window Title",
                    "agreements.initializeagreement.progress.window.title");
            progressModel.setValue("Page Title",
                    "agreements.initializeagreement.progress.page.title");
            Map hmOperations = new HashMap();
            it = hmReplicas.keySet().iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry) it.next();
                AgreementCacheEntry ag = (AgreementCacheEntry) hmReplicas
                        .get(rep);
                InitializeAgreementOperation op =
                        new InitializeAgreementOperation();
                // Each operation gets both the agreement and its target replica, which is the map
                // key.
                op.setAgreementToInitialize(ag);
                op.setReplica(rep);
                op.setSession(getSession());
                op.setModel(progressModel);
                op.setI18n(getI18n());
                ProgressModel m = null;
                if (isMultiple) {
                    m = new ProgressModel();
                    op.setDoEndRefresh(false);
                    hmOperations.put(ViewBeanUtils.getReplicaID(rep), op);
                } else {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }
                op.setModel(m);
                m.setValue("Operation", op);
                op.start();
            }

            if (isMultiple) {
                progressModel.setValue("OperationMap", hmOperations);
                progressModel.setValue("EndRunnable", ViewBeanUtils
                        .createRefresher(getSession()));
            }
            progressPage.setPageSessionAttribute("Model Name",
                    progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
            forwardToErrorMessage(event,
                    "general.agreementdoesnotexist",
                    DeleteAgreementOperation.getCloseListeners());
        }
    }

    /**
     * Handles the request to execute an action.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleActionMenuHrefRequest
        (RequestInvocationEvent event) throws ServletException, IOException {
        // Only TableAction2 to TableAction5 save IDs here; these are the entries whose menu script
        // branches call launchInitialize, launchEnable, launchDisable and launchDelete, whose
        // launcher requests then read the set through getAgreementsInSession.
        String value = getDisplayFieldStringValue("ActionMenu");
        if (value != null && value.startsWith("TableAction")) {
            // Strips the prefix, so TableAction3 gives 3.
            String index = value.substring("TableAction".length());
            if (index.equals("2") || index.equals("3") || index.equals("4") ||
                    index.equals("5")) {
                HashSet agreementIDs = getSelectedAgreementIDs();
                // Saved under the key held in the Info passer page session attribute, the same key
                // getAgreementsInSession polls.
                String id = (String) getPageSessionAttribute("Info passer");
                getSession().setAttribute(id, agreementIDs);
                // Clearing the menu makes the redisplayed page show no action selected.
                setDisplayFieldValue("ActionMenu", null);
            }
        }

        forwardTo(getRequestContext());
    }

    /**
     * Handles the request to launch the agreement's status page.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleAgreementStatusLauncherHrefRequest
        (RequestInvocationEvent event) throws ServletException, IOException {
        // The status link sends the agreement ID URL-encoded in the SelectedAgreementID parameter;
        // if UTF-8 decoding fails the raw value is kept.
        String agreementID = ViewBeanUtils.getParameter("SelectedAgreementID",
                event.getRequestContext());

        if (agreementID != null) {
            try {
                agreementID = URLDecoder.decode(agreementID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }

            AgreementStatusViewBean view = (AgreementStatusViewBean)
                    getViewBean(AgreementStatusViewBean.class);
            // The status page reads its agreement from this page session attribute.
            view.setPageSessionAttribute("Agreement ID", agreementID);
            view.registerChildren();
            view.forwardTo(event.getRequestContext());
        } else {
            // Without an ID nothing is forwarded; only ViewBeanUtils.printStackTrace is called.
            ViewBeanUtils.printStackTrace();
        }
    }

    /**
     * Handles the new agreement request.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleTableButton1Request
        (RequestInvocationEvent event) throws ServletException, IOException {
        // The new agreement button acts through the onclick script set in beginDisplay; the server
        // side only redisplays this page.
        forwardTo(getRequestContext());
    }

    /**
     * Handles the view topology request.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleTableButton2Request
        (RequestInvocationEvent event) throws ServletException, IOException {
        // The topology button likewise works through its onclick script; a submit here just
        // redisplays the page.
        forwardTo(getRequestContext());
    }

    /**
     * Handles the request to filter the table.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleFilterMenuHrefRequest
        (RequestInvocationEvent event) throws ServletException, IOException {
        // Restores the submitted table state and then clears the row selection, so rows chosen
        // under the old filter are not carried over; beginDisplay applies the new filter during
        // redisplay.
        restoreTableState();
        unselectTable();
        forwardTo(getRequestContext());
    }

    /**
     * Handles the view replication topology request.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    public void handleViewTopologyLauncherHrefRequest
        (RequestInvocationEvent event) throws ServletException, IOException {
        ReplicationTopologyViewBean vb =
                (ReplicationTopologyViewBean)
                getViewBean(ReplicationTopologyViewBean.class);

        // The topology link also sends the agreement ID URL-encoded; a failed decode keeps the raw
        // value.
        String agreementID = ViewBeanUtils.getParameter("SelectedAgreementID",
                event.getRequestContext());
        if (agreementID != null) {
            try {
                agreementID = URLDecoder.decode(agreementID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
        }

        AgreementCacheEntry agreement = ViewBeanUtils
                .getAgreementForID(agreementID, getTopologyCache()
                .getAllAgreements());
        // When no agreement in the cache matches, DefaultSuffix stays unset and the topology page
        // opens without a preset suffix.
        if (agreement != null) {
            // The suffix DN of the agreement's replica presets the suffix on the topology page.
            vb.setPageSessionAttribute("DefaultSuffix", 
                    agreement.getReplica().getSuffix().getDN());
        }
        vb.forwardTo(event.getRequestContext());
    }

    /**
     * Handles the edit preferences request.
     * 
     * @param event
     *            The request invocation event.
     * @throws ServletException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     * @throws ModelControlException
     *             If an error occurs.
     */
    public void handlePreferencesHrefRequest
        (RequestInvocationEvent event) throws ServletException, IOException,
            ModelControlException {

        String thresold = ViewBeanUtils
                .getParameter("Thresold", event.getRequestContext());
        // A missing or non-numeric "Thresold" parameter keeps the stored threshold and shows the
        // threshold error message on the page.
        try {
            setThresoldValue(Integer.parseInt(thresold));
        } catch (NumberFormatException nfe) {
            setAlertMessage("error", getI18n().getMessage("general.error.summary"),
                    getI18n().getMessage("thresoldpreferences.errormessage"));
        }

        // Read back from the session rather than taken from the parsed input, so a rejected entry
        // falls back to the stored threshold; a value of -1 leaves the table model untouched.
        int value = getThresoldValue();
        if (value != -1) {
            AgreementsTableModel model = (AgreementsTableModel) getTableModel();
            // Repopulating only on change avoids rebuilding the table when the same threshold is
            // submitted again.
            if (model.getThresold() != value) {
                model.setThresold(value);
                model.repopulateData();
            }
        }
        forwardTo(getRequestContext());
    }

    /**
     * {@inheritDoc}
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {

        CCHiddenField newAgreementError =
                (CCHiddenField) getChild(CHILD_NEW_AGREEMENT_ERROR);
        // An empty (null) value tells the page a new agreement can be created; any text is the
        // reason it cannot.
        newAgreementError.setValue(getNewAgreementError());

        // Filter precedence: a preset REPLICA_FILTER from the page session first, then the
        // submitted FilterMenu value, then allItemsOption.
        String filter = (String) getPageSessionAttribute(REPLICA_FILTER);
        CCDropDownMenu filterMenu = (CCDropDownMenu) getChild(
                "FilterMenu");
        AgreementsTableModel tableModel =
                (AgreementsTableModel) getTableModel();

        if (filter != null) {
            filterMenu.setValue(filter);
            // Removed after use, so the preset applies to this display only.
            removePageSessionAttribute(REPLICA_FILTER);
        } else {
            filter = (String) getDisplayFieldValue("FilterMenu");
        }

        boolean filterAll = false;
        if (filter == null) {
            filter = "allItemsOption";
            filterAll = true;
        } else {
            filterAll = filter.equals("allItemsOption");
        }
        // The table is rebuilt only when the filter differs from the model's current one and is
        // either all items or an option offered by createTableFilters; an unknown value, such as a
        // suffix DN no longer listed, leaves the model's filter unchanged.
        if (!filter.equals(tableModel.getFilter()) && 
                (ViewBeanUtils.isValueInOptions(filter,
                createTableFilters()) || filterAll)) {
            tableModel.setFilter(filter);
            tableModel.repopulateData();
            // Remembered so createTableModel can restore this filter when it builds the model on a
            // later request.
            setPageSessionAttribute(FILTER_VALUE, filter);
        }

        CCButton newAgreementButton = (CCButton) getChild("TableButton1");
        // The click handler's return value decides whether the button submits, since returning
        // false from onclick cancels the click.
        newAgreementButton.setExtraHtml("onclick=\"" +
                "javascript: return newAgreementClicked();\"");

        CCButton buttonTopology = (CCButton) getChild("TableButton2");
        buttonTopology.setExtraHtml("onclick=\"" +
        "javascript: return viewTopologyClicked();\"");
       
        WizardLauncherDropDownMenu actionMenu =
                (WizardLauncherDropDownMenu) getChild("ActionMenu");
        // The menu's onchange runs the confirmation script from
        // createConfirmationJavascriptForActionMenu, which checks the selection and opens the
        // matching launcher.
        actionMenu.setAdditionalOnchangeJavascript(
                createConfirmationJavascriptForActionMenu());
        super.beginDisplay(event);
    }

    /**
     * {@inheritDoc}
     */
    protected View createChild(String name) {
        View o = null;
        // All seven launcher links open as popups; the preferences link below is a plain link.
        if (name.equals(CHILD_NEW_AGREEMENT_LAUNCHER_HREF) 
                || name.equals(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF) 
                || name.equals(CHILD_AGREEMENT_STATUS_LAUNCHER_HREF) 
                || name.equals(CHILD_INITIALIZE_LAUNCHER_HREF) 
                || name.equals(CHILD_DELETE_LAUNCHER_HREF) 
                || name.equals(CHILD_ENABLE_LAUNCHER_HREF) 
                || name.equals(CHILD_DISABLE_LAUNCHER_HREF)) {
            o = new CCHref(this, name, null);
            ((CCHref) o).setIsPopup(true);
        } else if (name.equals(CHILD_PREFERENCES_HREF)) {
            o = new CCHref(this, name, null);
        } else if (name.equals(CHILD_NEW_AGREEMENT_ERROR)) {
            o = new CCHiddenField(this, name, null);
        } else if (name.equals("ActionMenu")) {
            WizardLauncherDropDownMenu actionMenu =
                    new WizardLauncherDropDownMenu(this, name, null);
            // Options come from createTableActions, so the indices used in the confirmation script
            // depend on that method's separator layout.
            actionMenu.setOptions(createTableActions());
            actionMenu.setLabelForNoneSelected(
                    getSection() + ".noactionselected");
 
            // The wizard model under key 1 matches selectedIndex 1, the only entry the menu script
            // lets through without resetting, where TableAction1 sits.
            HashMap hmWizardModels = createWizardModelsForActionMenu();
            actionMenu.setWizardModels(hmWizardModels);
            o = actionMenu;
        } else if (name.equals(CHILD_PREFERENCES_VIEW)) {
            o = new AgreementsPreferencesView(this, name);
        } else if (name.equals(CHILD_ERROR_LINK_HIDDEN)) {
            // The hidden field is created with the localized errorlink message already as its
            // value.
            o = new CCHiddenField(this, name, getI18n().getMessage(
                    getSection() + ".errorlink"));
        } else {
            o = super.createChild(name);
        }
        return o;
    }

    /**
     * {@inheritDoc}
     */
    protected void registerChildren() {
        // Every name registered here must also be handled in createChild, which builds the
        // matching component for it.
        super.registerChildren();
        registerChild(CHILD_NEW_AGREEMENT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_INITIALIZE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_ENABLE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DISABLE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_NEW_AGREEMENT_ERROR, CCHiddenField.class);
        registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
        registerChild(CHILD_PREFERENCES_VIEW, 
                AgreementsPreferencesView.class);
        registerChild(CHILD_AGREEMENT_STATUS_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_ERROR_LINK_HIDDEN, CCHiddenField.class);
    }

    /**
     * {@inheritDoc}
     */
    protected void initializeProperties() {
        setProperty("section", "agreements");
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);
        setProperty("help file", HELP_FILE_NAME);
    }

    /**
     * {@inheritDoc}
     */
    protected OptionList createTableActions() {
        // Adds TableAction1 to TableAction6 at positions 0 to 5; each label is a resource key
        // under this section and each value is the action name.
        OptionList tableActions = new OptionList();
        String section = getSection();

        for (int i = 1; i <= 6; i++) {
            tableActions.add(new CCOption(section + ".TableAction" + i,
                    "TableAction" + i));
        }
        // Inserting separators shifts later entries, giving the order: TableAction1, separator,
        // TableAction2, separator, TableAction3, TableAction4, separator, TableAction5, separator,
        // TableAction6. The confirmation script's indices 3, 5, 6, 8 and 10 are one above
        // TableAction2 to TableAction6, which lines them up once the none-selected entry comes
        // first.
        tableActions.add(1, new CCOptionSeparator());
        tableActions.add(3, new CCOptionSeparator());
        tableActions.add(6, new CCOptionSeparator());
        tableActions.add(8, new CCOptionSeparator());
        
        return tableActions;
    }

    /**
     * {@inheritDoc}
     */
    protected OptionList createTableFilters() {
        // Built once per view bean instance and then reused; if building throws, the field stays
        // null, null is returned, and the next call tries again.
        if (_filterOptions == null) {
            try {
                _filterOptions = createTableFiltersReplicated();
            } catch (Exception ex) {
                ViewBeanUtils.debug(ex);
            }
        }
        return _filterOptions;
    }

    /**
     * Builds the filter menu: a separator, a server group block, then one group per suffix that
     * has agreements, each holding an all-replicas option and one option per non-standalone
     * replica.
     */
    protected OptionList createTableFiltersReplicated() {

        OptionList tableFilters = new OptionList();
        String section = getSection();

        // The leading separator divides these groups from whatever entries come before them in the
        // rendered menu.
        tableFilters.add(new CCOptionSeparator());
        SortedSet serverGroupNames =
                ViewBeanUtils.getServerGroupNames(getServerGroups());

        CCOptionGroup serverGroupOption;
        // With no server groups, the group only shows the serverGroupNoneDefined label and offers
        // no options.
        if (serverGroupNames.size() > 0) {
            serverGroupOption = new CCOptionGroup(section +
                    ".serverGroupFilter",
                    SERVER_GROUP_FILTER);
            // One option per server group
            Iterator it = serverGroupNames.iterator();
            while (it.hasNext()) {
                String serverGroupName = (String) it.next();
                serverGroupOption.add(new CCOption(serverGroupName,
                        SERVER_GROUP_FILTER + serverGroupName, false));
            }
        } else {
            serverGroupOption = new CCOptionGroup(section +
                    ".serverGroupNoneDefined",
                    SERVER_GROUP_FILTER);
        }
        tableFilters.add(serverGroupOption);

        // Suffixes are collected from agreements rather than from all suffixes, so a suffix
        // without any agreement gets no group.
        SortedSet suffixNames = new TreeSet();
        TopologyCache cache = getTopologyCache();
        Set agreements = cache.getAllAgreements();
        Iterator it = agreements.iterator();
        HashMap hmReplicas = new HashMap();
        HashMap hmIds = new HashMap();

        while (it.hasNext()) {
            AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
            String suffixDn = agreement.getReplica().getSuffix().getDN();
            suffixNames.add(suffixDn);
            // Each suffix's replica list is built only once, the first time one of its agreements
            // is seen.
            if (hmReplicas.get(suffixDn) == null) {
                SortedSet replicaDisplays = new TreeSet();
                Map replicaIds = new HashMap();
                Set allReplicas = agreement.getReplica().getSuffix()
                        .getReplicas();
                Iterator it2 = allReplicas.iterator();
                while (it2.hasNext()) {
                    ReplicaCacheEntry currentReplica =
                            (ReplicaCacheEntry) it2.next();
                    // Standalone replicas are left out of the per-replica options.
                    if (currentReplica.getRole() != ReplicaCacheEntry.ROLE_STANDALONE) {
                        String display = ViewBeanUtils.getHostDisplay(
                                currentReplica.getServer(), getI18n());
                        String id = ViewBeanUtils.getReplicaID(currentReplica);
                        // The TreeSet sorts displays; two replicas with the same host display
                        // collapse into one entry, and the ID map keeps whichever of them was
                        // iterated last.
                        replicaDisplays.add(display);
                        replicaIds.put(display, id);                       
                    }
                }
                hmReplicas.put(suffixDn, replicaDisplays);
                hmIds.put(suffixDn, replicaIds);
            }
        }

        // Suffix groups come out in DN order because suffixNames is a TreeSet.
        if (suffixNames.size() > 0) {
            it = suffixNames.iterator();
            // For each suffix, create one option group
            while (it.hasNext()) {
                String suffixDn = (String) it.next();
                SortedSet replicaDisplays = (SortedSet) hmReplicas.get(suffixDn);
                Map replicaIds = (Map) hmIds.get(suffixDn);
                tableFilters.add(new CCOptionSeparator());
                CCOptionGroup suffixOption = new CCOptionGroup(suffixDn, 
                        suffixDn);
                tableFilters.add(suffixOption);
                // add one option selecting all replicas of the suffix
                String[] arg = { suffixDn };
                // The all-replicas label is the suffixAll message formatted with the suffix DN as
                // its single argument.
                String sAll = getI18n().getMessage(section + ".suffixAll",
                        arg);
                suffixOption.add(new CCOption(sAll, SUFFIX_FILTER_ALL +
                        suffixDn, false));
                Iterator it2 = replicaDisplays.iterator();
                while (it2.hasNext()) {
                    String replicaDisplay = (String) it2.next();
                    String replicaID = (String) replicaIds.get(replicaDisplay);
                    suffixOption.add(new CCOption(replicaDisplay, 
                            SUFFIX_FILTER_REPLICA + replicaID, false));
                }
            }
        } else {
            // With no agreements at all, a placeholder group labeled suffixNoneDefined is shown
            // instead.
            CCOptionGroup suffixOption = new CCOptionGroup(section
                    + ".suffixNoneDefined", SUFFIX_FILTER_ALL);
            tableFilters.add(suffixOption);
        }
        return tableFilters;
    }

    /**
     * Builds the same menu shape from every suffix in the session's Topology Cache attribute,
     * including suffixes without agreements and replicas of every role, labeling replicas with
     * getReplicaDisplay instead of the host display.
     */
    protected OptionList createTableFiltersAll() {
        OptionList tableFilters = new OptionList();
        String section = getSection();

        tableFilters.add(new CCOptionSeparator());
        SortedSet serverGroupNames =
                ViewBeanUtils.getServerGroupNames(getServerGroups());

        CCOptionGroup serverGroupOption;
        if (serverGroupNames.size() > 0) {
            serverGroupOption = new CCOptionGroup(section +
                    ".serverGroupFilter",
                    SERVER_GROUP_FILTER);
            // One option per server group
            Iterator it = serverGroupNames.iterator();
            while (it.hasNext()) {
                String serverGroupName = (String) it.next();
                serverGroupOption.add(new CCOption(serverGroupName,
                        SERVER_GROUP_FILTER + serverGroupName, false));
            }
        } else {
            serverGroupOption = new CCOptionGroup(section +
                    ".serverGroupNoneDefined",
                    SERVER_GROUP_FILTER);
        }
        tableFilters.add(serverGroupOption);

        SortedSet suffixNames = new TreeSet();
        TopologyCache cache = (TopologyCache) getSession().getAttribute(
                "Topology Cache");
        Set suffixes = cache.getAllSuffixes();
        Iterator it = suffixes.iterator();
        HashMap hmReplicas = new HashMap();
        HashMap hmIds = new HashMap();

        while (it.hasNext()) {
            SuffixCacheEntry suffix = (SuffixCacheEntry) it.next();
            String suffixDn = suffix.getDN();
            suffixNames.add(suffixDn);
            SortedSet replicaDisplays = new TreeSet();
            Set replicas = suffix.getReplicas();
            Iterator it2 = replicas.iterator();
            while (it2.hasNext()) {
                ReplicaCacheEntry currentReplica =
                        (ReplicaCacheEntry) it2.next();
                String display = ViewBeanUtils.getReplicaDisplay(
                        currentReplica, getI18n());
                String id = ViewBeanUtils.getReplicaID(currentReplica);
                replicaDisplays.add(display);
                // hmIds is one map for all suffixes, keyed by replica display text.
                hmIds.put(display, id);
            }
            hmReplicas.put(suffixDn, replicaDisplays);
        }

        if (suffixNames.size() > 0) {
            it = suffixNames.iterator();
            // For each suffix, create one option group
            while (it.hasNext()) {
                String suffixDn = (String) it.next();
                SortedSet replicaDisplays = (SortedSet) hmReplicas
                        .get(suffixDn);
                tableFilters.add(new CCOptionSeparator());
                CCOptionGroup suffixOption = new CCOptionGroup(suffixDn, 
                        suffixDn);
                tableFilters.add(suffixOption);
                // add one option selecting all replicas of the suffix
                String[] arg = { suffixDn };
                String sAll = getI18n().getMessage(section + ".suffixAll",
                        arg);
                suffixOption.add(new CCOption(sAll, SUFFIX_FILTER_ALL +
                        suffixDn, false));
                Iterator it2 = replicaDisplays.iterator();
                while (it2.hasNext()) {
                    String replicaDisplay = (String) it2.next();
                    String replicaID = (String) hmIds.get(replicaDisplay);
                    suffixOption.add(new CCOption(replicaDisplay, 
                            SUFFIX_FILTER_REPLICA + replicaID, false));
                }
            }
        } else {
            CCOptionGroup suffixOption = new CCOptionGroup(section
                    + ".suffixNoneDefined", SUFFIX_FILTER_ALL);
            tableFilters.add(suffixOption);
        }
        return tableFilters;
    }

    /**
     * {@inheritDoc}
     */
    protected ActionTableModel getTableModel() {
        // Built lazily on first use, so beginDisplay, createTiledView and the handlers all share
        // one instance per request.
        if (_tableModel == null) {
            createTableModel();
        }
        return _tableModel;
    }

    /**
     * {@inheritDoc}
     */
    protected RequestHandlingTiledViewBase createTiledView(String name) {
        // The tiled view renders rows from the same model that filtering and threshold changes
        // repopulate.
        return new AgreementsTiledView(this, getTableModel(), name);
    }

    private void createTableModel() {
        // The model name is created once and kept in the page session, so later requests of this
        // page look up the model under the same name.
        String modelName =
                (String) getPageSessionAttribute("Table Model Name");
        if (modelName == null) {
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }

        ModelManager manager = RequestManager.getRequestContext()
                .getModelManager();
        // ModelManager.getModel returns the AgreementsTableModel registered under this name.
        _tableModel = (AgreementsTableModel) manager.getModel(
                AgreementsTableModel.class, modelName);

        // The threshold is set before repopulating so the first fill already uses it.
        int value = getThresoldValue();
        _tableModel.setThresold(value);

        String filter = (String) getPageSessionAttribute(FILTER_VALUE);
        // A saved filter is reused only if createTableFilters still offers it; for example, a
        // suffix filter whose suffix has lost all its agreements falls back to allItemsOption.
        if (ViewBeanUtils.isValueInOptions(filter, createTableFilters())) {
            _tableModel.setFilter(filter);
        } else {
            _tableModel.setFilter("allItemsOption");
        }
        _tableModel.repopulateData();
    }

    /**
     * Returns null when a new agreement is possible, nosupplierserror when no replica is a
     * supplier, and noconsumerserror when no supplier has a candidate consumer among all replicas.
     */
    private String getNewAgreementError() {
        String errorMessage = null;

        Set suppliers = getSuppliers();
        if (suppliers.size() == 0) {
            errorMessage = getI18n().getMessage(getSection() + ".nosupplierserror");
        } else {
            Iterator it = suppliers.iterator();
            boolean foundCandidate = false;
            // Stops at the first supplier that has a candidate consumer.
            while (it.hasNext() && !foundCandidate) {
                ReplicaCacheEntry supplier = (ReplicaCacheEntry) it.next();
                foundCandidate = ViewBeanUtils.hasCandidateConsumers(supplier, 
                        getTopologyCache().getAllReplicas());
            }
            
            if (!foundCandidate) {
                errorMessage = getI18n().getMessage(getSection() + ".noconsumerserror");
            }
        }
        return errorMessage;
    }

    /**
     * Returns the replicas ViewBeanUtils.isSupplier accepts; the set is empty when none qualify,
     * which getNewAgreementError reports as an error.
     */
    private Set getSuppliers() {
        Set suppliers = new HashSet();

        Iterator it = getTopologyCache().getAllReplicas().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();
            if (ViewBeanUtils.isSupplier(replica)) {
                suppliers.add(replica);
            }
        }
        return suppliers;
    }

    /**
     * The Integer key 1 links this wizard to the action menu entry at that index.
     */
    private HashMap createWizardModelsForActionMenu() {
        HashMap hmWizardModels = new HashMap();
        hmWizardModels.put(new Integer(1), createCopyConfigurationModel());
        return hmWizardModels;
    }

    /**
     * Builds the popup window model for the copy agreement configuration wizard: masthead,
     * resource bundle, title, a 1000 by 800 window and the wizard class to run.
     */
    private CCWizardWindowModel createCopyConfigurationModel() {
        String section = getSection();
        CCWizardWindowModel copyConfigurationModel =
                new CCWizardWindowModel();
        copyConfigurationModel.setValue("wizWinMsthdSrc",
                "general.dialog.masthead.logo");
        copyConfigurationModel
                .setValue("wizWinMsthdAlt",
                        "agreements.copyagreementconfiguration.masthead" +
                        ".altText");
        copyConfigurationModel.setValue("wizWinBaseName",
                "com.sun.web.admin.directory.dcc.resources.Resources");
        copyConfigurationModel.setValue("wizWinBundleId", "bundle");
        copyConfigurationModel.setValue("wizWinTitle", "agreements" +
                ".copyagreementconfiguration.title");
        copyConfigurationModel.setValue("wizWinHeight", new Integer(800));
        copyConfigurationModel.setValue("wizWinWidth", new Integer(1000));
        // The wizard window does not receive this page's page session.
        copyConfigurationModel.setValue("wizPassPageSession", "false");
        copyConfigurationModel
                .setValue("wizClassName",
                "com.sun.web.admin.directory.dcc" +
                        ".CopyAgreementConfigurationWizardImpl");
        // A unique wizard name keeps separate launches of the wizard from sharing a name.
        String uniqueName = "CopyAgreementConfigurationWizardName" + HtmlUtil
                .getUniqueValue();
        copyConfigurationModel.setValue("wizName", uniqueName);
        // The selected agreement ID parameter is registered as not to be encoded, so the script
        // fragment set below reaches the page unchanged.
        WizardLauncherDropDownMenuTag
                .addRequestParameterToNotEncode
                (CopyAgreementConfigurationWizardImpl.SELECTED_AGREEMENT_ID);
        // The value is a JavaScript fragment, not an ID: it closes a quoted string, calls the
        // page's script function getSelectedAgreementID, and reopens the string, so the ID is
        // taken from the browser when the wizard is launched.
        copyConfigurationModel
                .setValue(CopyAgreementConfigurationWizardImpl
                        .SELECTED_AGREEMENT_ID, "'+getSelectedAgreementID()" +
                        "+'");

        return copyConfigurationModel;
    }

    private String createConfirmationJavascriptForActionMenu() {
        // Each message is escaped for JavaScript because it is placed inside a single-quoted
        // literal in the script below.
        String confirmDisable = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(getSection() + ".confirmdisable"));
        String alreadyDisabled = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(getSection() + ".alreadydisabled"));
        String alreadyEnabled = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(getSection() + ".alreadyenabled"));
        String confirmInitialize =
                ViewBeanUtils.escapeForJavascript(getI18n()
                        .getMessage(getSection() + ".confirminitialize"));
        String agDisabledCannotInitialize =
                ViewBeanUtils.escapeForJavascript(getI18n()
                        .getMessage(getSection() + ".disabledcannotinitialize"));
        String initializeDestinationStopped =
                ViewBeanUtils.escapeForJavascript(getI18n()
                        .getMessage(getSection() + ".initializedestinationstopped"));
        String supplierEmpty =
                ViewBeanUtils.escapeForJavascript(getI18n()
                        .getMessage(getSection() + ".supplierempty"));
        String alreadyInitializing =
                ViewBeanUtils.escapeForJavascript(getI18n()
                        .getMessage(getSection() + ".alreadyinitializing"));
        String confirmDelete = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(getSection() + ".confirmdelete"));
        // Branches by rendered option index: 3 checks and launches initialize, 5 enable, 6
        // disable, 8 delete, 10 status; a failed check, a separator or any other index resets the
        // menu to 0 and returns false, and only index 1, the wizard entry, passes through.
        String javascript =
                new StringBuilder()
                        .append("if (this.selectedIndex == 3) {")
                        .append("if (checkInitialize('")
                        .append(confirmInitialize)
                        .append("', '")
                        .append(agDisabledCannotInitialize)
                        .append("', '")
                        .append(initializeDestinationStopped)
                        .append("', '")
                        .append(supplierEmpty)
                        .append("', '")
                        .append(alreadyInitializing)
                        .append("')) { launchInitialize(); }} ")
                        .append("else if (this.selectedIndex == 5) {")
                        .append("if (checkEnable('")
                        .append(alreadyEnabled)
                        .append("')) { launchEnable(); } else {this.selectedIndex = 0; return false;}}")
                        .append("else if (this.selectedIndex == 6) {")
                        .append("if (checkDisable('")
                        .append(alreadyDisabled)
                        .append("', '")
                        .append(confirmDisable)
                        .append("')) ")
                        .append("{ launchDisable(); } else {this.selectedIndex = 0; return false;}}")
                        .append("else if (this.selectedIndex == 8) {")
                        .append("if (checkDelete('")
                        .append(confirmDelete)
                        .append("')) { launchDelete(); } else {this.selectedIndex = 0; return false;}}")
                        .append("else if (this.selectedIndex == 10) {launchStatus(); ")
                        .append("this.selectedIndex = 0; return false;}")
                        .append("else if (this.selectedIndex != 1) ")
                        .append("{this.selectedIndex = 0; return false;}")
                        .toString();
        return javascript;
    }

    /**
     * Returns the first ID of a HashSet, which has no defined order, so with several rows selected
     * any one of them may be returned; null when nothing is selected.
     */
    private String getSelectedAgreementID() {
        String agreementID = null;
        Set ids = getSelectedAgreementIDs();
        if (ids.size() > 0) {
            agreementID = (String) ids.iterator().next();
        }

        return agreementID;
    }

    private HashSet getSelectedAgreementIDs() {
        HashSet ids = new HashSet();
        // Restores the submitted table state first, so row selections from this request are
        // visible to isRowSelected.
        restoreTableState();
        for (int i = 0; i < getTableModel().getNumRows(); i++) {
            if (getTableModel().isRowSelected(i)) {
                // Moving the row index makes getValue read that row; the model is left on the last
                // selected row.
                getTableModel().setRowIndex(i);
                String id = (String) getTableModel().getValue(
                        CHILD_AGREEMENT_ID_HIDDEN);
                if (id != null) {
                    try {
                        // An ID is added only after decoding succeeds; an ID that fails to decode
                        // is left out of the set.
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
        // The threshold is stored through SuffixesViewBean, so it is shared in the session with
        // that page.
        SuffixesViewBean.setThresoldValue(value, getSession());
    }

    /**
     * Return the thresold value.
     * 
     * @return the thresold value.
     */
    public int getThresoldValue() {
        // Reads the session value written by setThresoldValue.
        return SuffixesViewBean.getThresoldValue(getSession());
    }

    /**
     * {@inheritDoc}
     */
    public String getParentFormName() {
        // The preferences view uses this form name together with the link name below.
        return "Form";
    }

    /**
     * {@inheritDoc}
     */
    public String getParentLinkName() {
        // Yields the page name joined to PreferencesHref, such as a page name followed by
        // .PreferencesHref.
        return ViewBeanUtils.getPageName(this.getClass()) + "." +
                CHILD_PREFERENCES_HREF;
    }

    /**
     * {@inheritDoc}
     */
    protected GlobalTabDelegate createTabDelegate() {
        return new DirectoryServersTabDelegate(this);
    }
    
    /**
     * Collects the agreements whose IDs the action-menu request stored in the session under the
     * key held in the "Info passer" page session attribute. The loop polls every 100 ms for up to
     * MAX_WAIT_MILLIS, so a launcher request that arrives before handleActionMenuHrefRequest has
     * stored the set waits for it to appear. The attribute is removed once read, so each
     * stored set is consumed by exactly one launcher request; a second request for the same key
     * gets an empty set once the wait ends.
     */
    private Set getAgreementsInSession() {
        HashSet agreements = new HashSet();

        // The key is the same Info passer value handleActionMenuHrefRequest used when saving the
        // IDs.
        String id = (String) getPageSessionAttribute("Info passer");
        HashSet ids = null;
        // Wait a bounded time for the value to be set in the session.
        long deadline = System.currentTimeMillis() + MAX_WAIT_MILLIS;
        while (ids == null) {
            ids = (HashSet) getSession().getAttribute(id);
            if (ids != null) {
                getSession().removeAttribute(id);
            } else if (System.currentTimeMillis() >= deadline) {
                return agreements;
            } else {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    // Do nothing
                }
            }
        }

        // IDs with no matching agreement in the current topology cache are skipped, so stale
        // selections shrink the result.
        Iterator it = ids.iterator();
        while (it.hasNext()) {           
            AgreementCacheEntry agreement = ViewBeanUtils
                    .getAgreementForID((String) it.next(), 
                    getTopologyCache().getAllAgreements());
            if (agreement != null) {
                agreements.add(agreement);
            }
        }

        return agreements;
    }
}
