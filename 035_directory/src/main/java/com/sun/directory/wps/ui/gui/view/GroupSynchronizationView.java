package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.ApplyChangesActionListener;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.GroupSynchronizationModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * This view handles both the Group Synchronization enablement and the AD
 * group type mapping for this feature, all on one simple tab.
 *
 */
public class GroupSynchronizationView extends ConfigurationView implements
        SuiConstants {
    /**
     * English group type as stored in the model; getEnglishLocaleGroupType maps the localized
     * combo text back to this value before saving.
     */
    public static final String AD_SECURITY_GROUP = "Domain Global Security";

    public static final String AD_DISTRIBUTION_GROUP = "Domain Global Distribution";

    /**
     * Display label for the security group type; the combo box holds these localized strings, not
     * the English constants.
     */
    public static final String I18N_AD_SECURITY_GROUP = PSWUtilities.getDisplayLabel(
            "flow", "GR_MS_SEC", null);

    public static final String I18N_AD_DISTRIBUTION_GROUP = PSWUtilities.getDisplayLabel(
            "flow", "GR_MS_DIS", null);

    // GUI objects that appear on the tab
    private JCheckBox ckDsToWindows = null;

    private JLabel lblGroupMap = null;

    private JComboBox cbADGroupTypes = null;

    // Backend objects that back the GUI objects
    private GroupSynchronizationModel model = null;

    /**
     * Creates the tab, creating and laying out all elements.
     */
    public GroupSynchronizationView(ConsoleInfo consoleInfo) {
        super(consoleInfo);
        // Changes to the inbound or outbound delete flow properties are the ones this view is
        // registered to hear about.
        setPropertiesToListenFor(new String[] { "FlowInboundDeletes",
                "FlowOutboundDeletes" });

        initComponents();
    }

    /**
     * Gets the text of the title of this view.
     * 
     * @return The title text.
     */
    public String getTitleText() {
        return PSWResourceSet.getString("flow", "GROUPSYNC_TITLE");
    }

    /**
     * Gets the help topic associated with this view.
     * 
     * @return The module specific part of the help URL.
     */
    public String getHelpTopic() {
        return "gr_flow";
    }

    /**
     * Gets the localized version of the group type that is being mapped to.
     * 
     * @param groupType_en
     *            The English version of the group type.
     * @return The localized version of the group type.
     */
    public String getLocalizedGroupType(String groupType_en) {
        // Unknown values pass through unchanged, so a mapping outside the two known types is still
        // shown as stored.
        if (AD_SECURITY_GROUP.equals(groupType_en)) {
            return I18N_AD_SECURITY_GROUP;
        } else if (AD_DISTRIBUTION_GROUP.equals(groupType_en)) {
            return I18N_AD_DISTRIBUTION_GROUP;
        } else {
            return groupType_en;
        }
    }

    /**
     * Gets the English version of the group type that is being mapped to.
     * 
     * @param groupType_i18n
     *            The localized version of the group type.
     * @return The English version of the group type.
     */
    public String getEnglishLocaleGroupType(String groupType_i18n) {
        // Inverse of getLocalizedGroupType; if both labels resolve to the same localized text, the
        // security type always wins.
        if (I18N_AD_SECURITY_GROUP.equals(groupType_i18n)) {
            return AD_SECURITY_GROUP;
        } else if (I18N_AD_DISTRIBUTION_GROUP.equals(groupType_i18n)) {
            return AD_DISTRIBUTION_GROUP;
        } else {
            return groupType_i18n;
        }
    }

    /**
     * Applies changes that are dependent on and occur from the changes of other
     * content. In the case of this view, the group mapping elements follow the
     * group synchronization checkbox.
     */
    public void applyContent() {
        // enable/disable the group mapping combobox
        if (cbADGroupTypes.getItemCount() > 1) {
            // With only one item in the combo box there is nothing to choose, so its enabled state
            // is left alone.
            cbADGroupTypes.setEnabled(ckDsToWindows.isSelected());
        }

        // enable/disable the GUI elements
        lblGroupMap.setEnabled(ckDsToWindows.isSelected());
    }

    /**
     * Applies all the outstanding changes in the view to its underlying model.
     * This method assumes the changes in the GUI objects contain the latest
     * changes made by the user.
     * 
     * @throws ConfigurationViewException
     *             If applying the changes fails.
     */
    protected void applyChanges() throws ConfigurationViewException {
        Debug.println("applying");

        try {
            GroupSynchronizationModel groupSyncModel = getModel();
            assert groupSyncModel != null;

            groupSyncModel.setGroupSyncEnabled(ckDsToWindows.isSelected());
            // The model always receives the English value, whatever the display language, so the
            // stored mapping does not depend on locale.
            groupSyncModel.setGroupMapping(getEnglishLocaleGroupType((String) cbADGroupTypes.getSelectedItem()));
            // Runs after the enabled flag and mapping are set, so the attribute map sees the
            // values just chosen.
            groupSyncModel.performAttributeMap(ckDsToWindows.isSelected());
        } catch (CROMModelException crmEx) {
            Debug.println("ERROR - caught CROMModelException when trying to Save changes "
                    + crmEx.getMessage());
            PSWDebug.logUnexpectedException(crmEx,
                            this.getClass());
            // Both failure kinds are wrapped the same way, so callers only need to handle
            // ConfigurationViewException and can still reach the cause.
            ConfigurationViewException cvEx = new ConfigurationViewException();
            cvEx.initCause(crmEx);
            throw cvEx;
        } catch (RegistryFacadeException rfEx) {
            Debug.println("ERROR - caught RegistryFacadeException when trying to Save changes "
                    + rfEx.getMessage());
            PSWDebug.logUnexpectedException(rfEx,
                            this.getClass());
            ConfigurationViewException cvEx = new ConfigurationViewException();
            cvEx.initCause(rfEx);
            throw cvEx;
        }
    }

    /**
     * Gets the model behind this view. Updates to the model are not made live
     * unless the applyChanges method is called on the view.
     * 
     * @return The model of this view.
     */
    public GroupSynchronizationModel getModel() {
        return model;
    }

    /**
     * Sets the model behind this view.
     * 
     * @param model
     *            The model of this view.
     */
    public void setModel(GroupSynchronizationModel model) {
        this.model = model;
    }

    /**
     * Resets all the changes one has made in the view but not applied yet. This
     * method resets all the GUI objects in the view to match their backing
     * model.
     * 
     * @throws ConfigurationViewException
     *             If resetting the content fails.
     */
    public void resetContent() throws ConfigurationViewException {
        Debug.println("resetting");
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();

        // then get a correct model
        try {
            ActiveConfigurationModel config = facade.getConfiguration();
            if (config != null) {
                GroupSynchronizationModel groupSyncModel;
                try {
                    // A configuration with no group synchronization entry gets one created here,
                    // defaulting to disabled with the security group mapping.
                    groupSyncModel = config.findGroupSynchronizationModel();
                    if (groupSyncModel == null) {
                        groupSyncModel = config.addGroupSynchronization();
                        groupSyncModel.setGroupSyncEnabled(false);
                        groupSyncModel.setGroupMapping(AD_SECURITY_GROUP);
                    }
                    setModel(groupSyncModel);
                } catch (CROMModelException e) {
                    Debug.println("ERROR - caught CROMModelException when trying to retrieve model "
                            + e.getMessage());
                }
            } else {
                Debug.println("ERROR - could not get active config");
            }
        } catch (ExceptionInInitializerError eiie) {
           PSWDebug.logUnexpectedException(eiie, this.getClass());
        }

        // If no model was ever set, for example when the active configuration is null on first
        // load, getModel() returns null and this line throws.
        Debug.println(5,
                "Enable Group Sync =" + getModel().getGroupSyncEnabled());

        // then copy the model to correct elements
        ckDsToWindows.setSelected(getModel().getGroupSyncEnabled());

        // this methods stores and displays translated values.
        cbADGroupTypes.setSelectedItem(getLocalizedGroupType(getModel()
                .getGroupMapping()));

        // Only enables here; disabling when the box is cleared is left to applyContent.
        if (ckDsToWindows.isSelected()) {
            lblGroupMap.setEnabled(true);
            if (cbADGroupTypes.getItemCount() > 1) {
                cbADGroupTypes.setEnabled(true);
            }
        }
    }

    /**
     * Creates all of the components in the view.
     */
    protected void initComponents() {
        // Description at the top of tab
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("flow",
                "GROUP_NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(this.getBackground());
        taNote.setLabelFor(this);

        ActionListener applyListener = new ApplyChangesActionListener(this);

        // Enable Group Synchronization Checkbox
        ckDsToWindows = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(ckDsToWindows, "flow", "GR_ENABLE");
        ckDsToWindows.addActionListener(applyListener);

        // Windows AD field
        lblGroupMap = new JLabel();
        // Starts disabled and follows the checkbox from then on; resetContent or applyContent
        // enables it.
        lblGroupMap.setEnabled(false);
        PSWUtilities.setLabelAndMnemonic(lblGroupMap, "flow",
                "GR_DS_TO_MS", "");

        cbADGroupTypes = new JComboBox();
        // Enabled once the items are added, but applyContent and resetContent can switch it on or
        // off depending on the checkbox.
        cbADGroupTypes.setEnabled(true);
        ((DefaultComboBoxModel) cbADGroupTypes.getModel()).addElement(getLocalizedGroupType(AD_SECURITY_GROUP));
        ((DefaultComboBoxModel) cbADGroupTypes.getModel()).addElement(getLocalizedGroupType(AD_DISTRIBUTION_GROUP));

        // Config panel
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        // Row counter: note, checkbox, then the label and combo share the last row, so y is not
        // incremented for the label.
        int y = 0;
        gbc.insets = new Insets(9, 9, 9, 9);

        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(PSWUtilities.setComponentIntoScrollPane(taNote), gbc);

        gbc.insets = new Insets(0, 9, 9, 9);
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        add(ckDsToWindows, gbc);

        gbc.insets = new Insets(0, 9, 9, 0);
        gbc.gridy = y;
        // RELATIVE makes the label second to last in its row, leaving the rest of the row to the
        // combo box.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(lblGroupMap, gbc);

        gbc.insets = new Insets(0, 0, 9, 9);
        gbc.gridx = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(cbADGroupTypes, gbc);

        try {
            // Fills the widgets from the model during construction; a failure is only printed, so
            // the tab still appears with default values.
            resetContent();
        } catch (Exception e) {
            Debug.println("Error: Unable to reset changes");
            e.printStackTrace();
        }
    }
}
