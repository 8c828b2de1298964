/*
 * Builds a panel for choosing a directory host, either a host picked from a combo box with a
 * secure-port checkbox or, when the alternate option is allowed, a host typed into name and port
 * fields in an inner panel. Two radio buttons in one ButtonGroup choose between these, and every
 * change of choice runs setEnablement, which enables the chosen side and disables the other. The
 * combo box and its checkbox stay in step with the selected host's SSL option. Choosing a host
 * copies its option into the box, and clicking the box writes it back to that host. When alternate
 * servers are not allowed, the inner panel is never created and its accessors return null or do
 * nothing.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.FilteredInputDocument;
import com.sun.directory.wps.ui.gui.components.HostComboBoxModel;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.BasicHostModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * GUI class for generation host attributes panel.
 * 
 * 
 */
public class DirectoryPanel extends BlankPanel implements SuiConstants {
    /**
     * Starts selected, so the combo-box side is the one enabled when initComponents finishes.
     */
    private JRadioButton rbServer;
    private JLabel lbServers;

    private JComboBox cbServers;
    private JCheckBox chkServerSecurePort;

    /**
     * Decides whether chkServerSecurePort may be enabled while rbServer is selected; it has no
     * effect on the alternate panel's checkbox.
     */
    private boolean allowSslEditing = true;

    private JRadioButton rbAltServer;
    private JLabel lbAltServer;

    /**
     * Stays null unless allowAlternateServer is true, which is why every use of it is guarded by
     * that flag.
     */
    private AltServerPanel pnlAltServer;

    private ImageIcon icon;
    /**
     * The option-one and option-two key and name pairs are passed to
     * PSWUtilities.setLabelAndMnemonic to label the two choices.
     */
    private String optionTwoResourceKey;
    private String optionTwoComponentName;
    private String optionOneResourceKey;
    private String optionOneComponentName;
    private boolean allowAlternateServer;

    // setting an ItemListener on the server radio button
    public void addItemListenerRbServer(ItemListener item) {
        // The two radio buttons share a ButtonGroup, so selecting the other button deselects this
        // one and also notifies this listener.
        rbServer.addItemListener(item);
    }

    // setting an ItemListener on the alternate server radio button
    public void addItemListenerRbAltServer(ItemListener item) {
        rbAltServer.addItemListener(item);
    }

    /**
     * Same as the full constructor with allowAlternateServer set to true.
     */
    public DirectoryPanel(ImageIcon icon, String optionOneResourceKey,
            String optionOneComponentName, String optionTwoResourceKey,
            String optionTwoComponentName) {
        this(icon, optionOneResourceKey, optionOneComponentName,
                optionTwoResourceKey, optionTwoComponentName, true);
    }

    public DirectoryPanel(ImageIcon icon, String optionOneResourceKey,
            String optionOneComponentName, String optionTwoResourceKey,
            String optionTwoComponentName, boolean allowAlternateServer) {
        this.icon = icon;
        this.optionOneResourceKey = optionOneResourceKey;
        this.optionOneComponentName = optionOneComponentName;
        this.optionTwoResourceKey = optionTwoResourceKey;
        this.optionTwoComponentName = optionTwoComponentName;
        this.allowAlternateServer = allowAlternateServer;
        // Runs last because initComponents reads the icon, the resource keys and
        // allowAlternateServer assigned above.
        initComponents();
    }

    /**
     * Creates the components, wires their listeners, lays them out in pnlMain and then sets the
     * initial enabled states.
     */
    public void initComponents() {

        setLayout(new GridBagLayout());

        BlankPanel pnlMain = new BlankPanel();
        pnlMain.setLayout(new GridBagLayout());

        rbServer = new JRadioButton();
        // lbServers and lbAltServer are built from the same icon.
        lbServers = new JLabel(this.icon, JLabel.CENTER);

        rbServer.setSelected(true);

        rbAltServer = new JRadioButton();

        lbAltServer = new JLabel(this.icon, JLabel.CENTER);

        // Both buttons join the group even when rbAltServer is never shown; in that case rbServer
        // stays the selected one unless setRbAltServerSelected changes it.
        ButtonGroup butGroup = new ButtonGroup();
        butGroup.add(rbServer);
        butGroup.add(rbAltServer);

        rbServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEnablement();
            }
        });

        rbAltServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEnablement();
            }
        });

        cbServers = new JComboBox<>();
        cbServers.setToolTipText(PSWResourceSet.getString("ds", "SERVERS_TT"));
        // Enablement is recomputed first, and then the checkbox is synced to the selected host.
        // The item may be a BasicHostModel or a wrapper around one. Any other item, including null
        // when nothing is selected, leaves the checkbox as it was.
        cbServers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEnablement();

                Object o = cbServers.getSelectedItem();
                BasicHostModel host = null;
                if (o instanceof BasicHostModel) {
                    host = (BasicHostModel) o;
                } else if (o instanceof HostComboBoxModel.BasicHostModelWrapper) {
                    host = ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();
                }

                // The checkbox follows the SSL option of the selected host, on or off.
                if (host != null) {
                    setSelectedChkServerSecurePort(host
                            .getPortSSLOption());
                }
            }
        });

        cbServers.requestFocus();

        chkServerSecurePort = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(chkServerSecurePort, "ds", "USE_SECURE_PORT");
        // Copies the checkbox state into the SSL option of the host currently shown in the combo
        // box. Then it revalidates and repaints the combo box so that the displayed entry is
        // redrawn after the change.
        chkServerSecurePort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object o = cbServers.getSelectedItem();
                BasicHostModel host = null;
                if (o instanceof BasicHostModel) {
                    host = (BasicHostModel) o;
                } else if (o instanceof HostComboBoxModel.BasicHostModelWrapper) {
                    host = ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();
                }

                if (host != null) {
                    host.setPortSSLOption(getSelectedChkServerSecurePort());
                }

                cbServers.revalidate();
                cbServers.repaint();
            }
        });

        if (allowAlternateServer) {
            pnlAltServer = new AltServerPanel();
        }

        // With the alternate option, the two labels go to the radio buttons. Without it, the
        // option-one label and mnemonic are attached to the combo box instead, and rbServer is
        // left unlabelled and is never added to the layout.
        if (allowAlternateServer) {
            PSWUtilities
					.setLabelAndMnemonic(rbServer, lbServers, optionOneResourceKey,
                            optionOneComponentName);

            PSWUtilities.setLabelAndMnemonic(rbAltServer, lbAltServer,
                    optionTwoResourceKey, optionTwoComponentName);
        } else {
            PSWUtilities
					.setLabelAndMnemonic(cbServers, lbServers, optionOneResourceKey,
                            optionOneComponentName);

        }

        // Row counter. With the alternate option the rows are 0 for rbServer and lbServers, 1 for
        // the combo box, 2 for the checkbox, 3 for rbAltServer and lbAltServer and 4 for
        // pnlAltServer. Without it only rows 0 to 2 are used.
        int y = 0;

        GridBagConstraints gbc = new GridBagConstraints();

        // Column 0 holds the radio buttons, and column 1 onward holds the labels and fields.
        if (allowAlternateServer) {
            gbc.insets = new Insets(9, 9, 9, 0);
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            pnlMain.add(rbServer, gbc);
        }

        // The same constraints object is reused for each add, so every field left over from the
        // previous add stays in force unless it is set again here. That is why gridwidth and fill
        // are set each time.
        gbc.insets = new Insets(9, 0, 9, 0);
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        pnlMain.add(lbServers, gbc);

        gbc.insets = new Insets(0, 9, 0, 9);
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        pnlMain.add(cbServers, gbc);

        gbc.insets = new Insets(0, 9, 9, 9);
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        pnlMain.add(chkServerSecurePort, gbc);

        //AltServer
        if (allowAlternateServer) {
            gbc.insets = new Insets(9, 9, 9, 9);
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            pnlMain.add(rbAltServer, gbc);

            gbc.insets = new Insets(9, 0, 9, 0);
            gbc.gridx = 1;
            gbc.gridy = y++;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            pnlMain.add(lbAltServer, gbc);

            // gridy is not incremented here, so the alternate panel sits on the row after
            // lbAltServer. For example, y is 4 at this point, matching the row after lbAltServer's
            // row 3.
            gbc.insets = new Insets(9, 9, 0, 9);
            gbc.gridx = 1;
            gbc.gridy = y;
            gbc.weightx = 1.0;
            // weighty 1.0 gives this panel the spare vertical space, keeping the rows above packed
            // toward the top.
            gbc.weighty = 1.0;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            pnlMain.add(pnlAltServer, gbc);
        }

        gbc.insets = new Insets(9, 9, 9, 9);
        gbc.gridx = 0;
        // pnlMain is the only child of this panel, so the empty row 0 takes no height and pnlMain
        // sits at the top-left.
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        add(pnlMain, gbc);

        // Applies the enabled states for the default selection of rbServer before the panel is
        // shown.
        setEnablement();
    }

    /**
     * Holds the alternate host name field, a digits-only port field and a secure-port checkbox.
     * DirectoryPanel creates it only when alternate servers are allowed.
     */
    class AltServerPanel extends BlankPanel {

        private JLabel lbAltServerHostName;
        private JLabel lbAltServerPort;

        private JTextField tfAltServerPort;
        private JCheckBox chkAltServerSecurePort;

        private JTextField tfAltServerHostName;

        public AltServerPanel() {
            initComponents();
        }

        public void initComponents() {

            lbAltServerHostName = new JLabel();
            tfAltServerHostName = new JTextField();
            PSWUtilities.setLabelAndMnemonic(tfAltServerHostName, lbAltServerHostName, "ds",
                    "ALT_HOSTNAME", ":");

            lbAltServerPort = new JLabel();

            tfAltServerPort = new JTextField(10);
            // The filtered document rejects non-digit input, and pinning the minimum to the
            // preferred 10-column width keeps the port field from shrinking when space is tight.
            tfAltServerPort.setDocument(FilteredInputDocument.allowDigitsOnly());
            tfAltServerPort.setMinimumSize(tfAltServerPort.getPreferredSize());

            PSWUtilities.setLabelAndMnemonic(tfAltServerPort, lbAltServerPort, "ds", "ALT_PORT", ":");

            chkAltServerSecurePort = new JCheckBox();
            PSWUtilities.setLabelAndMnemonic(chkAltServerSecurePort, "host", "SECURE_PORT");

            setLayout(new GridBagLayout());

            // Row 0 holds the host name label and field. Row 1 holds the port label, the port
            // field and, in column 2, the secure checkbox, which takes the row's remaining width.
            int y = 0;

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 9, 9, 9);
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            add(lbAltServerHostName, gbc);

            gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 9, 9, 9);
            gbc.gridx = 1;
            gbc.gridy = y++;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.WEST;
            add(tfAltServerHostName, gbc);

            gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 9, 9, 9);
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            add(lbAltServerPort, gbc);

            gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 9, 9, 9);
            gbc.gridx = 1;
            gbc.gridy = y;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            add(tfAltServerPort, gbc);

            gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 9, 9, 9);
            gbc.gridx = 2;
            gbc.gridy = y++;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.WEST;
            add(chkAltServerSecurePort, gbc);

        }

        public void setSslComponentsSelected(boolean selected) {
            chkAltServerSecurePort.setSelected(selected);
        }

        /**
         * Toggles editable as well as enabled on the text fields, so that disabled fields also
         * refuse typing.
         */
        public void setEnabledment(boolean status) {
            lbAltServerHostName.setEnabled(status);
            lbAltServerPort.setEnabled(status);
            chkAltServerSecurePort.setEnabled(status);
            tfAltServerHostName.setEnabled(status);
            tfAltServerHostName.setEditable(status);
            tfAltServerPort.setEnabled(status);
            tfAltServerPort.setEditable(status);
        }

        public JTextField getTfAltServerHostName() {
            return tfAltServerHostName;
        }

        public void setTfAltServerHostName(JTextField tfAltServerHostName) {
            this.tfAltServerHostName = tfAltServerHostName;
        }

        public JTextField getTfAltServerPort() {
            return tfAltServerPort;
        }

        public void setTfAltServerPort(JTextField tfAltServerPort) {
            this.tfAltServerPort = tfAltServerPort;
        }

        public JCheckBox getChkAltServerSecurePort() {
            return chkAltServerSecurePort;
        }

        public void setChkAltServerSecurePort(JCheckBox chk) {
            this.chkAltServerSecurePort = chk;
        }

        // End of AltServerPanel class definition
    }

    // **************************************
    // methods to access the components in this panel
    // **************************************
    public void setSslComponentsEnabled(boolean enabled) {
        // Re-running setEnablement makes the new flag take effect immediately instead of waiting
        // for the next selection change.
        allowSslEditing = enabled;
        setEnablement();
    }

    /**
     * setSelected does not fire ActionEvents, so this changes only the checkboxes and does not
     * write the option back to the selected host.
     */
    public void setSslComponentsSelected(boolean selected) {
        setSelectedChkServerSecurePort(selected);
        if (allowAlternateServer) {
            pnlAltServer.setSslComponentsSelected(selected);
        }
    }

    /**
     * True only after the user picks the alternate button or setRbAltServerSelected(true) is
     * called.
     */
    public boolean altServerIsSelected() {
        return rbAltServer.isSelected();
    }

    /**
	 * Getter for property lbServers.
	 * 
	 * @return Value of property lbServers.
	 */
    public JLabel getLbServers() {
        return lbServers;
    }

    /**
	 * Setter for property lbServers.
	 * 
	 * @param lbServers
	 *            New value of property lbServers.
	 */
    public void setLbServers(JLabel lbServers) {
        this.lbServers = lbServers;
    }

    /**
	 * Getter for property lbAltServer.
	 * 
	 * @return Value of property lbAltServer.
	 */
    public JLabel getLbAltServer() {
        return lbAltServer;
    }

    /**
	 * Setter for property lbAltServer.
	 * 
	 * @param lbAltServer
	 *            New value of property lbAltServer.
	 */
    public void setLbAltServer(JLabel lbAltServer) {
        this.lbAltServer = lbAltServer;
    }

    /**
	 * Getter for property cbServers.
	 * 
	 * @return Value of property cbServers.
	 */
    public JComboBox getCbServers() {
        return cbServers;
    }

    /**
     * With rbServer selected, the combo box is enabled, the checkbox follows allowSslEditing and
     * the alternate fields are disabled. Otherwise the combo box and checkbox are disabled and the
     * alternate fields are enabled. For example, when rbServer is selected and allowSslEditing is
     * false, the combo box is enabled but the checkbox is disabled.
     */
    public void setEnablement() {
        if (rbServer.isSelected()) {
            cbServers.setEnabled(true);
            if (allowSslEditing)
                setEnabledChkServerSecurePort(true);
            else
                setEnabledChkServerSecurePort(false);

            if (allowAlternateServer) {
                pnlAltServer.setEnabledment(false);
            }
        } else {
            cbServers.setEnabled(false);
            setEnabledChkServerSecurePort(false);

            if (allowAlternateServer) {
                pnlAltServer.setEnabledment(true);
            }
        }
    }

    /**
	 * Getter for property tfAltServerHostName.
	 * 
	 * @return Value of property tfAltServerHostName.
	 */
    public JTextField getTfAltServerHostName() {
        // Returns null when alternate servers are not allowed, so callers must check the result
        // before using it.
        if (allowAlternateServer) {
            return pnlAltServer.getTfAltServerHostName();
        } else {
            return null;
        }
    }

    /**
	 * Setter for property tfAltServerHostName.
	 * 
	 * @param tfAltServerHostName
	 *            New value of property tfAltServerHostName.
	 */
    public void setTfAltServerHostName(JTextField tfAltServerHostName) {
        // Does nothing when alternate servers are not allowed.
        if (allowAlternateServer) {
            pnlAltServer.setTfAltServerHostName(tfAltServerHostName);
        }
    }

    /**
	 * Getter for property tfAltServerPort.
	 * 
	 * @return Value of property tfAltServerPort.
	 */
    public JTextField getTfAltServerPort() {
        // Returns null when alternate servers are not allowed.
        if (allowAlternateServer) {
            return pnlAltServer.getTfAltServerPort();
        } else {
            return null;
        }
    }

    /**
	 * Setter for property tfAltServerPort.
	 * 
	 * @param tfAltServerPort
	 *            New value of property tfAltServerPort.
	 */
    public void setTfAltServerPort(JTextField tfAltServerPort) {
        if (allowAlternateServer) {
            pnlAltServer.setTfAltServerPort(tfAltServerPort);
        }
    }

    /**
	 * Getter for property chkAltServerSecurePort.
	 * 
	 * @return Value of property chkAltServerSecurePort.
	 */
    public JCheckBox getChkAltServerSecurePort() {
        // Returns null when alternate servers are not allowed.
        if (allowAlternateServer) {
            return pnlAltServer.getChkAltServerSecurePort();
        } else {
            return null;
        }
    }

    /**
     * Reapplies enablement after changing the selection, because setSelected does not fire the
     * ActionListeners that normally call setEnablement.
     */
    public void setRbAltServerSelected(boolean enable) {
        rbAltServer.setSelected(enable);
        setEnablement();
    }

    /**
	 * Returns whether chkServerSecurePort is selected.
	 * 
	 * @return Selection state of chkServerSecurePort.
	 */
    public boolean getSelectedChkServerSecurePort() {
        return chkServerSecurePort.isSelected();
    }

    /**
	 * Sets whether chkServerSecurePort is selected.
	 * 
	 * @param selected
	 *            New selection state of chkServerSecurePort.
	 */
    public void setSelectedChkServerSecurePort(boolean selected) {
        // Does not trigger the listener that writes to the host, because setSelected fires no
        // ActionEvent.
        chkServerSecurePort.setSelected(selected);
    }

    public void setEnabledChkServerSecurePort(boolean enabled) {
        chkServerSecurePort.setEnabled(enabled);
    }

    /**
     * Listeners added here run in addition to the internal listener that copies the checkbox state
     * into the selected host.
     */
    public void addActionListenerChkServerSecurePort(ActionListener actionListener) {
        chkServerSecurePort.addActionListener(actionListener);
    }

    public void removeActionListenerChkServerSecurePort(ActionListener actionListener) {
        chkServerSecurePort.removeActionListener(actionListener);
    }
}
