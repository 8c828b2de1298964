/*
 * Lets the user pick which of two directory sources, the Sun one or the Windows one, a shared
 * SyncModel holds as the chosen source. The constructor stores the model and then builds the
 * widgets once. resetContent copies display names, the Windows icon and the current choice from
 * the model into two grouped radio buttons, and applyChanges writes the source behind the selected
 * button back. A listener on both buttons ties the update-only checkbox's check state to the
 * Windows button.
 */
package com.sun.directory.wps.ui.gui.task.sync;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/**
 * Purpose: Selects source directory.
 *
 */
public class SourceView extends ConfigurationView implements SuiConstants {

    public SourceView(ConsoleInfo consoleInfo, SyncModel model) {
        super(consoleInfo);
        // The model is stored before the widgets are built, but the buttons get their source names
        // only when resetContent runs.
        setDataModel(model);
        initComponents();
    }

    /**
     * Only swaps the reference; the widgets keep showing the old data until resetContent is called
     * again.
     */
    public void setDataModel(SyncModel model) {
        this.model = model;
    }

    public void resetContent() throws ConfigurationViewException {
        DirectorySourceModel winDs = model.getWindowsDirectorySource();
        // A null Windows source leaves the button's earlier text and icon in place.
        if (winDs != null) {
            Icon icon = null;
            // The icon follows the source's subtype; any other subtype leaves it null, which
            // removes an icon set by an earlier reset.
            if (winDs instanceof ActiveDirectorySourceModel) {
                icon = ImageFactory.getImage("DATA_SOURCE_AD_16");
            } else if (winDs instanceof NTDirectorySourceModel) {
                icon = ImageFactory.getImage("DATA_SOURCE_NT_16");
            }
            rbWin.setIcon(icon);
            rbWin.setText(winDs.getDisplayName());
        }

        SunDirectorySourceModel sunDs = model.getSunDirectorySource();
        if (sunDs != null) {
            rbSun.setText(sunDs.getDisplayName());
        }

        DirectorySourceModel chosenDs = model.getSourceDirectorySource();

        // The model may have no chosen source; SyncModel starts it as
        // the Sun source, which is null when the user list has none.
        if (chosenDs != null && chosenDs.equals(winDs)) {
            // setSelected fires no action event, so the listener does not run and the update-only
            // checkbox keeps whatever state it had.
            rbWin.setSelected(true);
        } else {
            // Any other case, including a null choice or one not equal to the Windows source,
            // selects the Sun button.
            rbSun.setSelected(true);
        }
    }

    public void applyChanges() throws ConfigurationViewException {
        // The source is read from the model again here, so choosing Windows when the model has no
        // Windows source sets the choice to null.
        if (rbWin.isSelected()) {
            model.setSourceDirectorySource(model.getWindowsDirectorySource());
        } else {
            model.setSourceDirectorySource(model.getSunDirectorySource());
        }
    }

    public String getHelpTopic() {
        return "XXX";
    }

    protected void initComponents() {
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("sync", "SOURCE_NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(SourceView.this));
        taNote.setBackground(getBackground());

        // The checkbox is outside the button group, so the user can still toggle it by hand after
        // the listener sets it.
        chkUpdateOnly = new JCheckBox(PSWResourceSet.getString("sync", "UPDATE_ONLY"));

        // We only want the update only checkbox if
        // we have Windows selected
        ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Runs on a user click on either button: picking Windows checks the box,
                    // picking Sun clears it.
                    chkUpdateOnly.setSelected(rbWin.isSelected());
                }
            };

        rbSun = new JRadioButton(ImageFactory.getImage("DATA_SOURCE_DS_16"));
        rbSun.addActionListener(listener);

        rbWin = new JRadioButton();
        rbWin.addActionListener(listener);


        // The group keeps at most one button selected; neither is selected until resetContent runs
        // or the user clicks.
        ButtonGroup group = new ButtonGroup();
        group.add(rbSun);
        group.add(rbWin);

        InlineHelp taNote2 = new InlineHelp(PSWResourceSet.getString("sync", "UPDATE_NOTE"));
        taNote2.setFont(PSWUtilities.deriveInlineHelpFont(SourceView.this));
        taNote2.setBackground(getBackground());

        // y gives each component its own row, all in column 0 and spanning the width: taNote 0,
        // rbSun 1, rbWin 2, chkUpdateOnly 3, taNote2 4.
        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        // The one constraints object is reused for every add, so each block sets all its fields
        // again before adding.
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        add(taNote, gbc);

        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(rbSun, gbc);

        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(rbWin, gbc);

        gbc.insets.top = 9;
        // A left inset of 27 instead of 9 indents the checkbox 18 pixels further than the radio
        // buttons.
        gbc.insets.left = 27;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(chkUpdateOnly, gbc);

        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        // Only the last note gets vertical weight, so extra height goes to its row and the rows
        // above stay at their preferred heights.
        gbc.weighty = 1;
        add(taNote2, gbc);
    }

    /**
     * Read by resetContent and written by applyChanges; both need it to be non-null.
     */
    private SyncModel model = null;
    private JRadioButton rbSun = null;
    private JRadioButton rbWin = null;
    private JCheckBox chkUpdateOnly = null;
}
