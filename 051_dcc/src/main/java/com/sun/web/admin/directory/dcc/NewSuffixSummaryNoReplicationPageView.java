/*
 * Builds the summary pagelet for the no-replication path of the new suffix wizard by reading the
 * choices already stored in the default model. beginComponentDisplay fills the numbered static
 * text children 1 to 5 in turn: suffix DN, destination, suffix settings, database location and
 * data message. The destination is either one group message or a sorted, "<br/>"-separated list of
 * the selected server labels, depending on a radio value. The settings are either a default
 * message or a source-replica message followed by three copy/do-not-copy lines. registerChildren
 * and createChild agree on names built from a prefix plus an index.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Summary page of the new suffix wizard when the suffix is created
 * without replication.
 */
public class NewSuffixSummaryNoReplicationPageView extends AbstractWizardPage {

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
                                              "/NewSuffixSummaryNoReplicationPage.jsp";
    private static final String SECTION =
        "newsuffixsummarynoreplicationpage";

    // Child names
    static final String CHILD_LABEL   = "SummaryNoReplicationPageLabel";
    static final String CHILD_TEXT    = "SummaryNoReplicationPageText";

    /**
     * These indices are appended to CHILD_LABEL and CHILD_TEXT to form child names, so the
     * destination text child is "SummaryNoReplicationPageText2".
     */
    static final int SUFFIX   = 1;
    static final int DESTINATION     = 2;
    static final int SUFFIX_SETTINGS = 3;
    static final int DATABASE        = 4;
    static final int DATA            = 5;

    /**
     * Constructor.
     * @param parent Parent view
     * @param model Model associated with this view bean
     * @param name Name of the view bean
     */
    public NewSuffixSummaryNoReplicationPageView(View parent,
                                                 Model model,
                                                 String name)
    {
        super(parent, name);
        // Every display helper reads its values from this default model, so it must be the wizard
        // model that holds the earlier pages' values.
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * Constructor.
     * @param parent Parent view
     * @param model Model associated with this view bean
     */
    public NewSuffixSummaryNoReplicationPageView(View parent,
                                                 Model model)
    {
        this(parent, model,
                ViewBeanUtils.getPageName(NewSuffixSummaryNoReplicationPageView.class));
    }

    public String getPageletUrl() { return PAGELET_URL; }

    /**
     * Returns the error message of this page.
     * @return null, this page has no error message
     */
    public String getErrorMsg() { return null; }

    /**
     * Begin display.
     * @param event Display event
     * @exception ModelControlException If failed to begin component display
     */
    public void beginComponentDisplay(DisplayEvent event) throws
        ModelControlException {
        Model defaultModel = getDefaultModel();
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());

        // Set the suffix DN
        CCStaticTextField text = (CCStaticTextField)getChild(CHILD_TEXT + SUFFIX);
        String suffixDn = getDNText();
        text.setValue(suffixDn);

        // Set the destination
        String destination = "";
        // The radio value is compared with a resource key string; any other value, including null,
        // selects the server-list branch.
        boolean useGroupsAsDestination =
            ("newsuffixserversnoreplicationpage.groups").equals(
                getDefaultModel().getValue("ServersNoReplicationRadio"));
        if (useGroupsAsDestination) {
            destination = getDestinationGroupsText(i18n);
        } else {
            destination = getDestinationServersText(i18n);
        }
        text = (CCStaticTextField)getChild(CHILD_TEXT + DESTINATION);
        text.setValue(destination);

        // Set the suffix settings
        boolean useDefaultSettings =
            ("newsuffixsettingsnoreplicationpage.usedefault").equals(
                defaultModel.getValue("SettingsNoReplicationRadio"));
        String suffixSettings = null;
        // Any radio value other than the use-default key, null included, takes the copied-settings
        // branch, which needs a replica ID and the topology cache.
        if (useDefaultSettings) {
            suffixSettings = getDefaultSettingsText(i18n);
        } else {
            suffixSettings = getCopiedSettings(i18n);
        }
        text = (CCStaticTextField)getChild(CHILD_TEXT + SUFFIX_SETTINGS);
        text.setValue(suffixSettings);

        // Set the database location
        setDisplayFieldValue(CHILD_TEXT + DATABASE,
            NewSuffixSummaryReplicationPageView.getDatabaseLocationText(i18n,
                defaultModel, getTopologyCache()));

        // Set the data
        setDisplayFieldValue(CHILD_TEXT + DATA, defaultModel.getValue(
            "data message"));

        // The parent display runs only after every text child has been given its value.
        super.beginComponentDisplay(event);
    }

    /**
     * Registers the children in the pagelet view.
     */
    protected void registerChildren() {
        // The loop runs from 0 through DATA inclusive and registers six label/text pairs, while
        // beginComponentDisplay sets text only for indices 1 to 5.
        for (int i = 0; i <= DATA; i++) {
            registerChild(CHILD_LABEL + i, CCLabel.class);
            registerChild(CHILD_TEXT + i, CCStaticTextField.class);
        }
    }

    /**
     *  Creates child.
     * @param name of child
     * @return View Child view
     */
    protected View createChild(String name) {
        View child = null;

        // Names are matched by prefix, so any index suffix is accepted; a name matching neither
        // prefix throws IllegalArgumentException.
        if (name.startsWith(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.startsWith(CHILD_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else {
            throw new IllegalArgumentException(
                "NewSuffixSummaryNoReplicationPageView : Invalid child name [" +
                name + "]");
        }
        return child;
    }

    private String getDefaultSettingsText(CCI18N i18n) {
         // Add the default settings text
        return i18n.getMessage(SECTION + ".defaultsettings");
    }

    private String getCopiedSettings(CCI18N i18n) {
        // Get the label for the source replica
        Model defaultModel = getDefaultModel();
        String replicaID = (String)defaultModel.getValue(
            "SettingsNoReplicationCombobox");
        // The cache is read from the session attribute "Topology Cache"; if that attribute is
        // absent, the getAllReplicas call throws NullPointerException.
        TopologyCache cache = (TopologyCache)getSession().getAttribute(
                                                    "Topology Cache");
        ReplicaCacheEntry source = ViewBeanUtils.getReplicaForID(replicaID,
                cache.getAllReplicas());
        String replicaDisplay = ViewBeanUtils.getReplicaDisplay(source, i18n);
        String[] arg = {replicaDisplay};
        // The replica's display string is the single argument substituted into the source-replica
        // message.
        String suffixSettings = i18n.getMessage(SECTION + ".sourcereplica", arg);

        // Add the rest of the settings
        boolean copyIndexes = "true".equals(defaultModel.
            getValue("SettingsNoReplicationCheckboxIndexes"));
        // Each of the three checkboxes adds exactly one line after a "<br/>", and only the exact
        // string "true" counts as checked. For example, indexes "true", cache unset and mod DN
        // "true" give the source line, then copyindexes, donotcopycachesize and copymoddn.
        if (copyIndexes) {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".copyindexes");
        } else {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".donotcopyindexes");
        }
        boolean copyCacheSize = "true".equals(defaultModel.
            getValue("SettingsNoReplicationCheckboxDatabaseCache"));
        if (copyCacheSize) {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".copycachesize");
        } else {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".donotcopycachesize");
        }
        boolean copyModDn = "true".equals(defaultModel.
            getValue("SettingsNoReplicationCheckboxModDN"));
        if (copyModDn) {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".copymoddn");
        } else {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".donotcopymoddn");
        }
        return suffixSettings;
    }

    private String getDestinationGroupsText(CCI18N i18n) {
        String group = (String)getDefaultModel().getValue(
            "ServersNoReplicationComboBoxGroup");
        // The group name chosen in the combo box is the only argument to the destination-group
        // message.
        String[] arg = {group};
        return i18n.getMessage(SECTION + ".destinationgroup", arg);
    }

    private String getDestinationServersText(CCI18N i18n) {
        String destination = "";
        // Both the add-remove model and its component are stored in the default model, and the
        // selected options are looked up by passing the component to the model.
        CCAddRemoveModel model = (CCAddRemoveModel)getDefaultModel().
            getValue("ServersNoReplicationModelProperty");
        CCAddRemove addRemove = (CCAddRemove)getDefaultModel().
            getValue("ServersNoReplicationAddRemoveProperty");
        OptionList selectedOptions = model.getSelectedOptionList(addRemove);

        // Sort the destination server labels
        TreeSet sortedDestinationServers = new TreeSet();
        // The TreeSet orders the labels in natural string order and drops duplicate labels.
        for (int i = 0; i < selectedOptions.size(); i++) {
            sortedDestinationServers.add(selectedOptions.get(i).getLabel());
        }
        Iterator it = sortedDestinationServers.iterator();
        while (it.hasNext()) {
            Object server = it.next();
            // A break is added only when another entry follows, so labels "b" and "a" give
            // "a<br/>b", and an empty selection leaves the empty string.
            if (it.hasNext()) {
                destination = destination + server + "<br/>";
            } else {
                destination = destination + server;
            }
        }
        return destination;
    }

    /**
     * Returns the suffix DN.
     * @return The suffix DN.
     */
    protected String getDNText() {
        // The stored value is cast to String and is null if the information page never set it.
        return (String)getDefaultModel().getValue(
            "InformationSuffixDN");
    }
}
