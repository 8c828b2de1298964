/*
 * Builds the new suffix wizard's settings page for a replica that is not in replication. The user
 * either keeps default settings or picks a source replica from a sorted drop-down and ticks which
 * settings to copy. The drop-down lists the replicas from the session's topology cache, excluding
 * orphan and ADS servers, with each option labelled by its display name and carrying the replica
 * ID as its value. When the copy option is selected, getErrorMsg passes the chosen ID to
 * CopySuffixConfigurationWizardPage1View for validation.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Settings page of the new suffix wizard.
 *
 */
public class NewSuffixSettingsNoReplicationPageView extends AbstractWizardPage {

    /**
     * The pagelet URL.
     */
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
                                       "/NewSuffixSettingsNoReplicationPage.jsp";

    /**
     * Section name to obtain tool tips and messages from the resource properties file.
     */
    private static final String SECTION = "newsuffixsettingsnoreplicationpage";

    // Child names
    static final String CHILD_RADIO = "SettingsNoReplicationRadio";
    static final String CHILD_CHECKBOX_INDEXES =
        "SettingsNoReplicationCheckboxIndexes";
    static final String CHILD_CHECKBOX_DATABASE_CACHE =
        "SettingsNoReplicationCheckboxDatabaseCache";
    static final String CHILD_CHECKBOX_MODDN = "SettingsNoReplicationCheckboxModDN";
    /**
     * This drop-down holds the replica to copy from; its submitted value is a replica ID, or the
     * NO_SUFFIX_DEFINED key when no replica qualifies.
     */
    static final String CHILD_COMBOBOX = "SettingsNoReplicationCombobox";

    static final String [] SETTINGS_TO_COPY = new String[] {
        CHILD_CHECKBOX_INDEXES, CHILD_CHECKBOX_DATABASE_CACHE, CHILD_CHECKBOX_MODDN };

    // Constants
    static final String TRUE = "true";
    static final String FALSE = "false";
    static final String USE_DEFAULT =
        "newsuffixsettingsnoreplicationpage.usedefault";
    static final String COPY_SETTINGS =
        "newsuffixsettingsnoreplicationpage.copysettings";
    /**
     * This instance field is shared by every radio this page creates; labels and values are both
     * the bare message keys, so the submitted value is USE_DEFAULT or COPY_SETTINGS.
     */
    final OptionList RADIO_OPTIONS = new OptionList( new String [] { USE_DEFAULT, COPY_SETTINGS },
            new String [] { USE_DEFAULT, COPY_SETTINGS });
    /**
     * This key is used both as the placeholder option when no replica qualifies and as the message
     * key handed to the error check.
     */
    static final String NO_SUFFIX_DEFINED =
        "newsuffixsettingsnoreplicationpage.nosuffixes";

    public NewSuffixSettingsNoReplicationPageView(View parent,
        Model model, String name) {

        super(parent, name);
        // The model must be set before the children exist, since createChild reads it to decide
        // the radio's default.
        setDefaultModel(model);
        registerChildren();
    }

    public NewSuffixSettingsNoReplicationPageView(View parent, Model model) {
        this(parent, model, ViewBeanUtils.getPageName(
            NewSuffixSettingsNoReplicationPageView.class));
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    public String getErrorMsg() {
        String errorMsg = null;
        CCI18N i18n = getI18n();
        CCRadioButton rb = (CCRadioButton)getChild(CHILD_RADIO);
        // Validation happens only for the copy choice; with default settings the method returns
        // null.
        if (COPY_SETTINGS.equals(rb.getValue())) {
            /* If "Copy Settings From" button is selected, check if the
               selected replica has any naming contexts defined. */
            TopologyCache cache = (TopologyCache)
            getSession().getAttribute("Topology Cache");
            // The display value is the option value, meaning the replica ID mapped in
            // createComboOptionList, or the placeholder key when the list was empty.
            String replicaID = getDisplayFieldStringValue(
            CHILD_COMBOBOX);
            // The decision and the message text come from the shared helper, fed with this page's
            // no-suffix key, the topology cache and the session.
            errorMsg =
                CopySuffixConfigurationWizardPage1View.getErrorMessageForSourceReplicaID(
                    replicaID, NO_SUFFIX_DEFINED, cache, i18n, getSession());
        }
        return errorMsg;
    }


    protected void registerChildren() {
        for (int i=0; i<SETTINGS_TO_COPY.length; i++) {
            registerChild(SETTINGS_TO_COPY[i], CCCheckBox.class);
        }
        registerChild(CHILD_RADIO, CCRadioButton.class);
        registerChild(CHILD_COMBOBOX, CCDropDownMenu.class);
    }

    @Override
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_RADIO)) {
            CCRadioButton rb = new CCRadioButton(this, name, null);
            rb.setOptions(RADIO_OPTIONS);
            if (getDefaultModel().getValue(CHILD_RADIO) == null) {
                // Unlike the clone page, this page defaults to USE_DEFAULT when the model holds no
                // radio value.
                rb.setValue(USE_DEFAULT);
            }
            child = rb;
        } else if (name.equals(CHILD_COMBOBOX)) {
            // Create the combo box for selecting a replica
            CCDropDownMenu menu =
                new CCDropDownMenu(this, name, null);
            // The option list is rebuilt from the session's topology cache each time this child is
            // created.
            menu.setOptions(createComboOptionList());
            child = menu;
        } else {
            boolean found = false;
            // The search stops at the first match; unknown names fall through to
            // IllegalArgumentException.
            for (int i=0; i<SETTINGS_TO_COPY.length && !found; i++) {
                found = name.equals(SETTINGS_TO_COPY[i]);
            }
            if (!found) {
                throw new IllegalArgumentException(
                    "NewSuffixSettingsNoReplicationPageView: Invalid child name ["
                        + name + "]");
            }

            // The checked and unchecked states submit "true" and "false".
            CCCheckBox cb = new CCCheckBox(this, name, TRUE, FALSE, true);
            child = cb;
        }
        return child;
    }

    private OptionList getRadioOptions() {
        CCI18N i18n = getI18n();

        // get the selected replica display name and add to the "copy settings" message
        String arg [] = { (String)getDefaultModel().getValue("ReplicationCombobox") };
        String copyMsg = i18n.getMessage( COPY_SETTINGS, arg);

        return new OptionList( new String [] { USE_DEFAULT, copyMsg },
            new String [] { USE_DEFAULT, COPY_SETTINGS });
    }

    private OptionList createComboOptionList() {
        CCOption options[] = null;

        // Sorted display names of the replicas, skipping orphan and ADS servers.
        SortedSet orderedRegisteredReplicas = new TreeSet();
        TopologyCache cache = (TopologyCache)
            getSession().getAttribute("Topology Cache");
        Set allReplicas = cache.getAllReplicas();
        Iterator it = allReplicas.iterator();
        ReplicaCacheEntry replica = null;
        String replicaDisplay = null;
        String id = null;
        CCI18N i18n = getI18n();
        HashMap hm = new HashMap();
        while (it.hasNext()) {
            replica = (ReplicaCacheEntry)it.next();
            // Orphan and ADS servers are skipped, so they never appear as copy sources.
            if (!ViewBeanUtils.isOrphanServer(
                replica.getServer()) && !ViewBeanUtils.isADSServer(replica.getServer())) {
                replicaDisplay = ViewBeanUtils.getReplicaDisplay(
                    replica, i18n);
                id = ViewBeanUtils.getReplicaID(replica);
                orderedRegisteredReplicas.add(replicaDisplay);
                // If two replicas share a display name, only one option appears, and it carries
                // the ID put last for that name.
                hm.put(replicaDisplay, id);
            }
        }

        // The array is sized to the distinct kept names, so each slot is filled by the loop below.
        options = new CCOption[orderedRegisteredReplicas.size()];
        it = orderedRegisteredReplicas.iterator();
        int i = 0;
        while (it.hasNext()) {
            replicaDisplay = (String)it.next();
            // For example, kept names "B" and "A" yield options "A" then "B", each with the ID
            // looked up for that name; the final false is passed to every option.
            options[i] = new CCOption(
                replicaDisplay, (String)hm.get(replicaDisplay), false);
            i++;
        }
        // An empty result gets a single placeholder option whose label and value are both the
        // NO_SUFFIX_DEFINED key, so the drop-down is never empty.
        if (options.length == 0) {
            options = new CCOption[1];
            options[0] = new CCOption(NO_SUFFIX_DEFINED, NO_SUFFIX_DEFINED);
        }
        return new OptionList(options);
    }
}
