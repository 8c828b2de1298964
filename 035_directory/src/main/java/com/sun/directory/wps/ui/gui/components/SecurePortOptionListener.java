package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.gui.view.ConfigurationView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Listener for check boxes indicating whether a port is secured or not. Listens for cbx actions
 * that toggle up/down the port number
 * <ul>
 * <li>Unsecured --> 389</li>
 * <li>Secured --> 636</li>
 * </ul>
 */
public class SecurePortOptionListener implements ActionListener {
    public static final String LDAPS_DEFAULT = "636";

    public static final String LDAP_DEFAULT = "389";

    // instance variables
    private JTextField tfPort = null;

    private JCheckBox chkSslOption = null;

    /**
     * The listener is created only when all three arguments are non-null; otherwise the call does
     * nothing.
     */
    public static void createListener(ConfigurationView view, JCheckBox ssl, JTextField port) {
        if (null != view && null != ssl && null != port) {
            new SecurePortOptionListener(view, ssl, port);
        }
    }

    // constructors
    private SecurePortOptionListener(ConfigurationView view, JCheckBox chkSslOption, JTextField tfPort) {
        this.tfPort = tfPort;
        this.chkSslOption = chkSslOption;
        // The checkbox keeps a reference to the listener, so the listener stays alive without a
        // field holding it.
        this.chkSslOption.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        String currentPortString = tfPort.getText().trim();

        // Only the default ports are swapped; a custom port such as 1389 is left untouched in
        // either direction.
        if (chkSslOption.isSelected()) {
            // Surrounding spaces are ignored when comparing, so " 389 " still switches to 636.
            if (LDAP_DEFAULT.equals(tfPort.getText().trim())) {
                tfPort.setText(LDAPS_DEFAULT);
            }
        }
        else {
            if (LDAPS_DEFAULT.equals(currentPortString)) {
                tfPort.setText(LDAP_DEFAULT);
            }
        }
    }
}
