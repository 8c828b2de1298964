/*
 * Fills the summary step of a new-suffix wizard for a replicated suffix. At display time
 * beginComponentDisplay reads the values that earlier wizard pages left in the shared default
 * model. It writes one localized text per row (suffix DN, destination servers, suffix settings,
 * database locations, data), each into a static text child named CHILD_TEXT plus a row number.
 * Children are registered up front and built lazily by createChild, which dispatches on the child
 * name. The summary button handler stores the whole model in the HTTP session under its model ID,
 * and the topology-link handler waits up to 30 seconds for that session entry before forwarding,
 * so the two requests meet through the session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletException;

/**
 * This class implement the Summary pages for a new suffix that is configured
 * as a Master Replicated supplier. This class implement the common code to
 * display this page, and require the initial pages to fill the information to
 * be displayed.
 */
public class NewSuffixSummaryReplicationPageView extends AbstractWizardPage {
    private final static String PAGELET_URL =
            ViewBeanUtils.getJSPPath() + "/NewSuffixSummaryReplicationPage.jsp";

    /**
     * Prefix of every message key this page reads, for example SECTION + ".masters" or SECTION +
     * ".dblocationpair".
     */
    private final static String SECTION = "newsuffixsummaryreplicationpage";

    /**
     * Base names for the numbered label and text children; registerChildren appends 0 to 5 and
     * createChild matches them by prefix, so the number part is never checked there.
     */
    static final String CHILD_LABEL = "SummaryReplicationPageLabel";

    static final String CHILD_TEXT = "SummaryReplicationPageText";

    static final String CHILD_BUTTON = "SummaryReplicationPageButton";

    /**
     * The two hidden fields carry the model's "Model Id" and an href to the simulated topology
     * page, both set when createChild builds them.
     */
    private final static String CHILD_HIDDEN_MODEL_ID =
            "SummaryReplicationHiddenModelID";

    private final static String CHILD_HIDDEN_TOPOLOGY_HREF =
            "SummaryReplicationHiddenTopologyHref";

    /**
     * Row numbers appended to CHILD_TEXT to address each summary line; beginComponentDisplay fills
     * rows 1 to 5, so row 0 is registered but not given a value here.
     */
    static final int SUFFIX = 1;

    static final int DESTINATION = 2;

    static final int SUFFIX_SETTINGS = 3;

    static final int DATABASE = 4;

    static final int DATA = 5;

    /**
     * Constructor.
     *
     * @param parent
     *            This view's parent.
     * @param model
     *            Model.
     * @param name
     *            View's name.
     */
    public NewSuffixSummaryReplicationPageView(View parent, Model model,
            String name) {
        super(parent, name);
        // The default model is set before children are registered; the hidden model-ID child reads
        // "Model Id" from it when createChild builds it.
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * Shortcut constructor.
     *
     * @param parent
     *            This view's parent.
     * @param model
     *            Model.
     */
    public NewSuffixSummaryReplicationPageView(View parent, Model model) {
        this(parent, model,
                ViewBeanUtils.getPageName(NewSuffixSummaryReplicationPageView.class));
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Always null: this summary page never reports a validation error of its own.
     */
    public String getErrorMsg() {
        return null;
    }

    public void beginComponentDisplay(DisplayEvent event)
            throws ModelControlException {
        Model model = getDefaultModel();
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());

        // Suffix DN
        CCStaticTextField text =
                (CCStaticTextField) getChild("SummaryReplicationPageText"
                        + NewSuffixSummaryReplicationPageView.SUFFIX);
        // Row 1 comes from getDNText, which subclasses may override; the default reads
        // InformationSuffixDN.
        String suffixDn = getDNText();
        text.setValue(suffixDn);

        // Destination
        TripleAddRemoveModel modelServers =
                (TripleAddRemoveModel) model.getValue("ReplicationServersModel");
        // The servers model and control are read from the model under ReplicationServersModel and
        // ReplicationServersAddRemove; the three selected lists are taken as masters, hubs and
        // consumers in that order.
        TripleAddRemove addRemove =
                (TripleAddRemove) model.getValue("ReplicationServersAddRemove");
        OptionList selectedMasters =
                modelServers.getSelected1OptionList(addRemove);
        OptionList selectedHubs =
                modelServers.getSelected2OptionList(addRemove);
        OptionList selectedConsumers =
                modelServers.getSelected3OptionList(addRemove);

        TreeSet destinationList = new TreeSet();
        String destinationText = null;

        // Each role with at least one enabled server adds one localized line, and lines are joined
        // with <br/>. For example masters "a, b" with no hubs or consumers gives only the masters
        // line; with no enabled server in any list destinationText stays null and row 2 is set to
        // null.
        String masters = getListOfOptions(selectedMasters);
        if (masters != null) {
            String[] arg = {masters};
            String msg =
                    i18n.getMessage(SECTION + ".masters", arg);
            destinationText = msg;
        }
        String hubs = getListOfOptions(selectedHubs);
        if (hubs != null) {
            String[] arg = {hubs};
            String msg =
                    i18n.getMessage(SECTION + ".hubs", arg);
            if (destinationText != null) {
                destinationText = destinationText + "<br/>" + msg;
            } else {
                destinationText = msg;
            }
        }
        String consumers = getListOfOptions(selectedConsumers);
        if (consumers != null) {
            String[] arg = {consumers};
            String msg =
                    i18n.getMessage(SECTION + ".consumers", arg);
            if (destinationText != null) {
                destinationText = destinationText + "<br/>" + msg;
            } else {
                destinationText = msg;
            }
        }
        text =
                (CCStaticTextField) getChild("SummaryReplicationPageText"
                        + NewSuffixSummaryReplicationPageView.DESTINATION);
        text.setValue(destinationText);

        // Suffix settings
        String suffixSettings = null;
        // The settings radio value is compared with the default option's message key; any other
        // value, including null, is treated as copying settings from an existing replica.
        boolean useDefaultSettings =
            "newsuffixsettingsreplicationpage.usedefault".equals(
                model.getValue("SettingsReplicationRadio"));
        if (useDefaultSettings) {
            suffixSettings = getDefaultSettingsText(i18n);
        } else {
            suffixSettings = getCopiedSettings(i18n);
        }
        text =
                (CCStaticTextField) getChild("SummaryReplicationPageText"
                        + NewSuffixSummaryReplicationPageView.SUFFIX_SETTINGS);
        text.setValue(suffixSettings);

        // DB Location
        setDisplayFieldValue("SummaryReplicationPageText"
                + NewSuffixSummaryReplicationPageView.DATABASE,
                getDatabaseLocationText(i18n, model, getTopologyCache()));

        // data
        setDisplayFieldValue("SummaryReplicationPageText"
                + NewSuffixSummaryReplicationPageView.DATA,
                model.getValue("data message"));
        super.beginComponentDisplay(event);
    }

    public void handleViewTopologyLauncherHrefRequest(
            RequestInvocationEvent event) throws ServletException, IOException {
        // The model ID arrives as the ModelID request parameter and is used as the session
        // attribute name that handleSummaryReplicationPageButtonRequest writes.
        String modelName = ViewBeanUtils.getParameter("ModelID",
                event.getRequestContext());
        // If this value is not set, wait for it, for at most 30 seconds
        long deadline = System.currentTimeMillis() + 30000;
        // Polls the session every 500 ms until the attribute appears or 30 seconds pass; when the
        // deadline passes without it, the forward below still runs with the same ID.
        while (getSession().getAttribute(modelName) == null
                && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(500);
            } catch (Exception ex) {
            }
        }
        SimulatedTopologyViewBean vb =
                (SimulatedTopologyViewBean) getViewBean(
                        SimulatedTopologyViewBean.class);
        // The simulated topology page receives the ID through its page session attribute "Model
        // ID" and is forwarded to within this same request.
        vb.setPageSessionAttribute("Model ID", modelName);
        vb.forwardTo(event.getRequestContext());
    }

    public void handleSummaryReplicationPageButtonRequest(
            RequestInvocationEvent event) throws ServletException, IOException {

        // Place the Model on the session
        String modelID = (String) getDefaultModel().getValue("Model Id");
        // Storing the model under its own ID is what lets the topology request above find it;
        // "Model Set" is then marked and the parent view bean is redisplayed.
        getSession().setAttribute(modelID, getDefaultModel());
        getDefaultModel().setValue("Model Set", "Set");
        getParentViewBean().forwardTo(event.getRequestContext());
    }

    protected void registerChildren() {
        // Registers six numbered labels and six numbered texts, indexes 0 to 5, which covers the
        // five row constants plus row 0.
        for (int i = 0; i < 6; i++) {
            registerChild(CHILD_LABEL + i, CCLabel.class);
            registerChild(CHILD_TEXT + i, CCStaticTextField.class);
        }
        registerChild(CHILD_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_MODEL_ID, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_TOPOLOGY_HREF, CCHiddenField.class);
    }

    protected View createChild(String name) {
        View child = null;
        // Labels and texts are matched by prefix, so any numbered name is accepted; the button and
        // the hidden fields need exact names, and any other name throws IllegalArgumentException.
        if (name.startsWith(CHILD_LABEL)) { // Suffix + i
            child = new CCLabel(this, name, null);
        } else if (name.startsWith(CHILD_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(this.CHILD_HIDDEN_MODEL_ID)) {
            // The hidden field holds the model's "Model Id", the same value the button handler
            // uses as the session key.
            child =
                    new CCHiddenField(this, name, getDefaultModel().getValue(
                            "Model Id"));
        } else if (name.equals(this.CHILD_HIDDEN_TOPOLOGY_HREF)) {
            String pageName =
                    ViewBeanUtils.getPageName(SimulatedTopologyViewBean.class);
            // Builds an href of the form PageName?PageName.ViewTopologyHref, where PageName is the
            // simulated topology page's name.
            String href =
                    pageName + "?" + pageName + "."
                            + "ViewTopologyHref";
            child = new CCHiddenField(this, name, href);
        } else {
            throw new IllegalArgumentException(
                    "NewSuffixSummaryReplicationPageView : " + "Invalid child name [" + name + "]");
        }
        return child;
    }

    private String getDefaultSettingsText(CCI18N i18n) {
        return i18n.getMessage(SECTION + ".defaultsettings");
    }

    /**
     * Builds the copy-settings text: a source-replica line followed by three <br/>-separated lines
     * for indexes, cache size and modify DN, each choosing the copy or do-not-copy message.
     */
    private String getCopiedSettings(CCI18N i18n) {
        Model model = getDefaultModel();
        // Source Server
        String replicaID =
                (String) model.getValue("SettingsReplicationCombobox");
        // The replica ID from the settings combobox is resolved against all replicas of the
        // session's "Topology Cache"; that session entry must be present, or the call on cache
        // fails with a NullPointerException.
        TopologyCache cache =
                (TopologyCache) getSession().getAttribute("Topology Cache");
        ReplicaCacheEntry source =
                ViewBeanUtils.getReplicaForID(replicaID,
                        cache.getAllReplicas());
        String replicaDisplay =
                ViewBeanUtils.getReplicaDisplay(source, i18n);
        String[] arg = {replicaDisplay};
        String suffixSettings =
                i18n.getMessage(SECTION + ".sourcereplica", arg);

        // Copy Indexes
        boolean copyIndexes =
                "true".equals(model.getValue("SettingsReplicationCheckboxIndexes"));
        // A checkbox counts as checked only when its model value equals the string "true"; null or
        // any other value selects the do-not-copy message.
        if (copyIndexes) {
            suffixSettings =
                    suffixSettings + "<br/>"
                            + i18n.getMessage(SECTION + ".copyindexes");
        } else {
            suffixSettings =
                    suffixSettings + "<br/>"
                            + i18n.getMessage(SECTION + ".donotcopyindexes");
        }

        // Copy Cache size
        boolean copyCacheSize =
                "true".equals(model.getValue("SettingsReplicationCheckboxDatabaseCache"));
        if (copyCacheSize) {
            suffixSettings =
                    suffixSettings + "<br/>"
                            + i18n.getMessage(SECTION + ".copycachesize");
        } else {
            suffixSettings =
                    suffixSettings + "<br/>"
                            + i18n.getMessage(SECTION + ".donotcopycachesize");
        }

        // Copy Modify DN / Attribute
        boolean copyModDn =
                "true".equals(model.getValue("SettingsReplicationCheckboxModDN"));
        if (copyModDn) {
            suffixSettings =
                    suffixSettings
                            + "<br/>"
                            + i18n.getMessage(SECTION + ".copymoddn");
        } else {
            suffixSettings =
                    suffixSettings
                            + "<br/>"
                            + i18n.getMessage(SECTION + ".donotcopymoddn");
        }

        return suffixSettings;
    }

    /**
     * Unless UseDefaultCheckBox holds exactly "false", the result is the single use-default
     * message. Otherwise each id in "Servers ids" is resolved to a server in the topology cache,
     * and ids with no server, or whose server already holds a replica of InformationSuffixDN, are
     * dropped. The remaining servers are listed sorted by their host display strings, one
     * dblocationpair line each, joined by "<br />".
     */
    static String getDatabaseLocationText(CCI18N i18n, Model model,
            TopologyCache topoCache) {
        Object useDefaultCheckBox = model.getValue("UseDefaultCheckBox");

        if ("false".equals(useDefaultCheckBox)) {
            Model propertySheetModel = (Model) model.getValue("DbLocationPropertySheetModel");
            StringBuffer buffer = new StringBuffer();

            Set servers = (Set)model.getValue("Servers ids");
            if (servers != null) {
                Iterator it = servers.iterator();
                // hmDisplay maps each display string back to its id; two servers with the same
                // display string keep only the later id and produce a single line.
                Map hmDisplay = new HashMap();
                SortedSet orderedDisplays = new TreeSet();

                while (it.hasNext()) {
                    String id = (String)it.next();
                    DSServerCacheEntry server = ViewBeanUtils.getDirectoryServerForID(id,
                            topoCache.getAllDSServers());
                    boolean replicaExists = false;
                    if (server != null) {
                        String suffixDN = (String)model.getValue("InformationSuffixDN");
                        replicaExists = (ViewBeanUtils.getReplicaForDn(server, suffixDN) != null);
                    }

                    // Server must not be currently in this topology
                    if (server != null && !replicaExists) {
                        String display = ViewBeanUtils.getHostDisplay(server, i18n);
                        hmDisplay.put(display, id);
                        orderedDisplays.add(display);
                    }
                }
                it = orderedDisplays.iterator();
                while (it.hasNext()) {
                    String display = (String)it.next();
                    String id = (String)hmDisplay.get(display);
                    if (buffer.length() > 0) {
                        buffer.append("<br />");
                    }
                    // Each path is read from the DbLocationPropertySheetModel field whose name
                    // NewSuffixDatabasePageView derives from the server id.
                    String path = (String)propertySheetModel.getValue(
                            NewSuffixDatabasePageView.getDbLocationFieldName(id));
                    buffer.append(i18n.getMessage(SECTION + ".dblocationpair",
                            new String[] {display, path}));
                }
            }
            // Empty when "Servers ids" is null or every server was filtered out.
            return buffer.toString();
        } else {
            return i18n.getMessage(SECTION + ".usedefaultdblocation");
        }
    }

    /**
     * Method used to extract the labels of the options. Only the options
     * that are not disabled are taken into account.
     * The method is tolerant to nulls.
     * 
     * @param options
     *            Option list object with the desired values.
     * @return a comma separated string with the labels of the Option list, or
     *         null if there is none.
     */
    private String getListOfOptions(OptionList options) {
        // For enabled options labelled A and C around a disabled B the result is "A, C"; list
        // entries that are not CCOption instances are skipped.
        String listString = null;

        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i) instanceof CCOption) {
                    CCOption option = (CCOption) options.get(i);
                    if (!option.isDisabled()) {
                        if (listString == null) {
                            listString = option.getLabel();
                        } else {
                            listString = listString + ", " + option.getLabel();

                        }
                    }
                }
            }
        }
        return listString;
    }

    /**
     * Default behaviour. Read the "InformationSuffixDN" property from the model
     * and returns its value to be displayed.
     * 
     * @return a string with the value for the property "InformationSuffixDN"
     */
    protected String getDNText() {
        return (String) getDefaultModel().getValue("InformationSuffixDN");
    }
}
