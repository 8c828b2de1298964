package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.ApplyChangesActionListener;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * This class displays the deletion flow options in the Flow section of the ConfigurationFrame. It
 * allows you to specify whether an entry deletion on one side should result in deletion of the
 * entry on the other side, in each direction between the directory server and Windows.
 * 
 */
public class DeletionFlowView extends GlobalsView implements SuiConstants {

    private JCheckBox ckDsToWindows = null;
    private JCheckBox ckWindowsToDs = null;

    /**
	 * Creates a new instance of DeletionFlowView. This sets up this view so that it listens for
	 * changes of the DataModel properties "FlowInboundDeletes" and "FlowOutboundDeletes" and then
	 * initializes all the swing components in the view.
	 */
    public DeletionFlowView(ConsoleInfo info) {
        super(info);
        // Model changes to these two properties are what trigger this view to refresh; a new
        // property shown here must be added to this list.
        setPropertiesToListenFor(new String[] { "FlowInboundDeletes",
                "FlowOutboundDeletes" });
        initComponents();
    }

    /**
	 * Returns the String which is used for the name tab at the top of the configuration frame.
	 * 
	 * @return tab name
	 */
    public String getTitleText() {
        return PSWResourceSet.getString("flow", "DELETION_TITLE");
    }

    /**
	 * Returns "de_flow", which is the help topic for this view.
	 * 
	 * @return help topic
	 */
    public String getHelpTopic() {
        return "de_flow";
    }

    /**
	 * applyChanges() saves the changes in the model objects for our attributes.
	 * 
	 * @throws ConfigurationViewException
	 */
    protected void applyChanges() throws ConfigurationViewException {
        Debug.println("applying");

        SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);

        ActiveDirectoryGlobalsModel adGlobals = (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);

        // The NT globals model is fetched but not written; only the Sun and AD models receive
        // deletion settings.
        NTDirectoryGlobalsModel ntGlobals = (NTDirectoryGlobalsModel) getDataModel(NTDirectoryGlobalsModel.class);

        Debug.println(5, " applying inbound deletes:"
                + ckDsToWindows.isSelected());

        try {
            // write to the Sun and AD models; the AD side sees the directions reversed
            sunGlobals.setFlowOutboundDeletes(ckWindowsToDs.isSelected());
            // The Sun model's inbound flag is driven by the DS-to-Windows checkbox, matching how
            // resetContent reads it back; the two methods must stay mirrored or a reset would show
            // the opposite setting.
            sunGlobals.setFlowInboundDeletes(ckDsToWindows.isSelected());

            // The Active Directory model stores the opposite orientation, so the Windows-to-DS
            // checkbox feeds its inbound flag and DS-to-Windows feeds its outbound flag; swapping
            // these lines would invert deletion flow on the Windows side.
            adGlobals.setFlowInboundDeletes(ckWindowsToDs.isSelected());
            adGlobals.setFlowOutboundDeletes(ckDsToWindows.isSelected());
        } catch (InvalidValueException ive) {
            // Wrapping keeps the caller's contract to a single exception type; any setter that
            // fails aborts the rest, so the models may be left partly updated.
            throw new ConfigurationViewException(ive);
        }
    }

    /**
	 * resetContent() restores all attributes to the state of the model representing the data saved
	 * in the directory.
	 * 
	 * @throws ConfigurationViewException
	 */
    public void resetContent() throws ConfigurationViewException {
        Debug.println("resetting");

        SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);

        Debug.println(5, "sun inbound deletes ="
                + sunGlobals.getFlowInboundDeletes());

        // Only the Sun model is read here, so the checkboxes reflect the Sun flags; the AD flags
        // are assumed to stay in step because applyChanges always writes both.
        ckDsToWindows.setSelected(sunGlobals.getFlowInboundDeletes());
        ckWindowsToDs.setSelected(sunGlobals.getFlowOutboundDeletes());
    }

    /**
	 * initComponents() creates all the swing components for this view and arranges them.
	 * 
	 */
    protected void initComponents() {

        // create/configure all the components for this view

        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("flow",
                "DELETE_NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());
        taNote.setLabelFor(this);

        ActionListener applyListener = new ApplyChangesActionListener(this);

        ckDsToWindows = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(ckDsToWindows, "flow", "DE_DS_TO_MS");
        // Both checkboxes share one listener, so every click applies immediately rather than
        // waiting for an explicit save.
        ckDsToWindows.addActionListener(applyListener);

        ckWindowsToDs = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(ckWindowsToDs, "flow", "DE_MS_TO_DS");
        ckWindowsToDs.addActionListener(applyListener);

        // layout the view
        GridBagConstraints gbc;
        int y = 0;
        setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(PSWUtilities
                .setComponentIntoScrollPane(taNote), gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(ckDsToWindows, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        // Only the last row takes vertical weight, which pushes all rows to the top and leaves
        // spare space below.
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(ckWindowsToDs, gbc);

    }

}
