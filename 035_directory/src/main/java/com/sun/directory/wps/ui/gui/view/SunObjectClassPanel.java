/*
 * A panel with a prompt label above a combo listing the given object class names, preselecting
 * DEFAULT_OC; callers read the choice from the public cboOcs field.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SunObjectClassPanel extends JPanel implements SuiConstants 
{
    /**
     * Matched with equals against the list entries, so a differently cased entry does not count as
     * a match.
     */
    public static final String DEFAULT_OC = "inetorgperson";

    public JComboBox cboOcs = null;
    
    public SunObjectClassPanel(String [] ocList) {
        super(new GridBagLayout());
        JLabel lblPrompt = 
            new JLabel(PSWResourceSet.getString("sunoc","NOTE"));
        lblPrompt.setFont(PSWUtilities.deriveInlineHelpFont(lblPrompt));
        // A JComboBox built from an array selects its first item when the array is not empty.
        cboOcs = new JComboBox(ocList);
        lblPrompt.setLabelFor(cboOcs);
        // set the default entry
        cboOcs.setSelectedItem(DEFAULT_OC);

        int y = 0;
        GridBagConstraints gbc;
        // note
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        add(lblPrompt,gbc);
        // ocs
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        // The combo is the only cell with weight, so it takes all the extra width and height.
        gbc.weighty = 1;
        add(cboOcs,gbc);
    }
}
