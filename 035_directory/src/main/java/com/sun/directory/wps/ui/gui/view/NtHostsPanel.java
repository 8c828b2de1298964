package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A panel containing the field for the primary NT host name.
 */
public class NtHostsPanel extends BlankPanel implements SuiConstants {

    /** The text field, which contains an NT host name. */
    public JTextField tfPrimary = null;

    /**
     * Creates the panel.
     */
    public NtHostsPanel() {

        // Create the primary host text field.
        tfPrimary = new JTextField();

        // Create the label for the primary field and associate with it.
        JLabel lblPrimary = new JLabel(ImageFactory.getImage("DC_NT_16"), JLabel.LEFT);
        // The label is created with the host icon and left alignment; the text and mnemonic are
        // added by the next call.
        tfPrimary.requestFocus();
        // The label is tied to the field so its mnemonic moves focus to the field.
        PSWUtilities.setLabelAndMnemonic(tfPrimary, lblPrimary, "createNtsTask", "WIZARD_HOST_NAME", ":");

        // Layout the main panel.
        this.setLayout(new GridBagLayout());

        // Define a grid bag constraints object.
        GridBagConstraints gbc;

        // Add the primary name label.
        int y = 0;
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = gbc.NORTHWEST;
        this.add(lblPrimary, gbc);

        // Add the primary name field.
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        // The field shares row 0 with its label, and y moves on to the next row afterwards.
        gbc.gridy = y++;
        gbc.gridwidth = 2;
        // The field is the only component given horizontal weight, so it takes all the extra
        // width.
        gbc.weightx = 1.0;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.NORTHWEST;
        this.add(tfPrimary, gbc);
    }
}
