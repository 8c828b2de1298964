/*
 * Builds the new suffix wizard's settings page for a replica that takes part in replication. A
 * radio chooses between default settings and copying from a replica picked in a sorted drop-down,
 * and three checkboxes choose which settings to copy. The drop-down is filled from the session's
 * topology cache, excluding orphan and ADS servers; each option shows a display name and submits
 * the replica ID. getErrorMsg validates that ID through CopySuffixConfigurationWizardPage1View
 * only when the copy option is chosen.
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
 * Settings page of the new suffix wizard, used when the selected replica
 * takes part in replication.
 *
 */

public class NewSuffixSettingsReplicationPageView extends AbstractWizardPage {

    /**
     * The pagelet URL.
     */
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/NewSuffixSettingsReplicationPage.jsp";

    /**
     * Section name to obtain tool tips and messages from the resource properties file.
     */
    private static final String SECTION = "newsuffixsettingsreplicationpage";

    // Child names
    static final String CHILD_RADIO = "SettingsReplicationRadio";
    static final String CHILD_CHECKBOX_INDEXES =
        "SettingsReplicationCheckboxIndexes";
    static final String CHILD_CHECKBOX_DATABASE_CACHE =
        "SettingsReplicationCheckboxDatabaseCache";
    static final String CHILD_CHECKBOX_MODDN =
        "SettingsReplicationCheckboxModDN";
    /**
     * This drop-down names the source replica; its value is a replica ID, or the NO_SUFFIX_DEFINED
     * key when no replica qualified.
     */
    static final String CHILD_COMBOBOX =
        "SettingsReplicationCombobox";

    static final String [] SETTINGS_TO_COPY = new String[] {
        CHILD_CHECKBOX_INDEXES, CHILD_CHECKBOX_DATABASE_CACHE, CHILD_CHECKBOX_MODDN };

    // Constants
    static final String TRUE = "true";
    static final String FALSE = "false";
    static final String USE_DEFAULT =
        "newsuffixsettingsreplicationpage.usedefault";
    static final String COPY_SETTINGS =
        "newsuffixsettingsreplicationpage.copysettings";
    /**
     * This per-instance option list uses the message keys as both labels and values, so the radio
     * submits USE_DEFAULT or COPY_SETTINGS.
     */
    final OptionList RADIO_OPTIONS = new OptionList( new String [] { USE_DEFAULT, COPY_SETTINGS },
            new String [] { USE_DEFAULT, COPY_SETTINGS });
    /**
     * This key serves twice: as the placeholder option for an empty drop-down and as the message
     * key given to the error check.
     */
    static final String NO_SUFFIX_DEFINED =
        "newsuffixsettingsreplicationpage.nosuffixes";

    public NewSuffixSettingsReplicationPageView(View parent,
        Model model, String name) {

        super(parent, name);
        // The model is set first because createChild consults it for the radio's default.
        setDefaultModel(model);
        registerChildren();
    }

    public NewSuffixSettingsReplicationPageView(View parent, Model model) {
        this(parent, model, ViewBeanUtils.getPageName(
            NewSuffixSettingsReplicationPageView.class));
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    public String getErrorMsg() {
        String errorMsg = null;
        CCI18N i18n = getI18n();
        CCRadioButton rb = (CCRadioButton)getChild(CHILD_RADIO);
        // Only the copy choice is checked; choosing defaults always yields null.
        if (COPY_SETTINGS.equals(rb.getValue())) {
            /* "Copy Settings From" option is selected. Check if the
               replica selected has a naming context defined. */
            String replicaID = getDisplayFieldStringValue(CHILD_COMBOBOX);
            TopologyCache cache = (TopologyCache)
                getSession().getAttribute("Topology Cache");
            // The helper decides whether there is an error and builds the text, using this page's
            // no-suffix key, the cached topology and the session.
            errorMsg = CopySuffixConfigurationWizardPage1View.getErrorMessageForSourceReplicaID(
                replicaID , NO_SUFFIX_DEFINED, cache, i18n, getSession());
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
                // Default settings are preselected only when the model has no stored radio value.
                rb.setValue(USE_DEFAULT);
            }
            child = rb;
        } else if (name.equals(CHILD_COMBOBOX)) {
            // Create the combo box for selecting a replica
            CCDropDownMenu menu =
                new CCDropDownMenu(this, name, null);
            // The options are recomputed from the session's topology cache whenever this child is
            // created.
            menu.setOptions(createComboOptionList());
            child = menu;
        } else {
            boolean found = false;
            // The loop ends at the first match; a name that is none of the registered children
            // raises IllegalArgumentException.
            for (int i=0; i<SETTINGS_TO_COPY.length && !found; i++) {
                found = name.equals(SETTINGS_TO_COPY[i]);
            }
            if (!found) {
                throw new IllegalArgumentException(
                    "NewSuffixSettingsReplicationPageView: Invalid child name ["
                    + name + "]");
            }

            // The checkbox submits "true" when checked and "false" otherwise.
            CCCheckBox cb = new CCCheckBox(this, name, TRUE, FALSE, true);
            child = cb;
        }
        return child;
    }

    private OptionList getRadioOptions() {
        CCI18N i18n = getI18n();

        // get the selected replica display name and add to the "copy settings" message
        String arg []= { (String)getDefaultModel().getValue("ReplicationCombobox") };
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
            // Replicas on orphan or ADS servers are filtered out and are never offered.
            if (!ViewBeanUtils.isOrphanServer(
                replica.getServer()) && !ViewBeanUtils.isADSServer(replica.getServer())) {
                replicaDisplay = ViewBeanUtils.getReplicaDisplay(
                    replica, i18n);
                id = ViewBeanUtils.getReplicaID(replica);
                orderedRegisteredReplicas.add(replicaDisplay);
                // Equal display names collapse into one option, whose value is the ID stored last
                // under that name.
                hm.put(replicaDisplay, id);
            }
        }

        // The array length equals the number of distinct display names kept, which matches the
        // iteration below.
        options = new CCOption[orderedRegisteredReplicas.size()];
        it = orderedRegisteredReplicas.iterator();
        int i = 0;
        while (it.hasNext()) {
            replicaDisplay = (String)it.next();
            // For example, display names "B" and "A" become options "A" then "B", each valued with
            // the ID mapped to that name.
            options[i] = new CCOption(
               replicaDisplay, (String)hm.get(replicaDisplay), false);
            i++;
        }
        // When nothing qualified, one placeholder option is used whose label and value are both
        // NO_SUFFIX_DEFINED.
        if (options.length == 0) {
            options = new CCOption[1];
            options[0] = new CCOption(NO_SUFFIX_DEFINED, NO_SUFFIX_DEFINED);
        }
        return new OptionList(options);
    }
}
