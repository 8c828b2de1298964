/*
 * Builds its form from the session bean's host sessions and session types. The name box is
 * editable, and the type and overwrite fields appear, only for "Save Session". OK passes the
 * command, trimmed name, type and overwrite flag to the bean and runs the command; Cancel asks the
 * bean to cancel.
 */
package com.sun.sunvts.ui;

import com.sun.sunvts.bean.HostSessionBean;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Runs one session command (Load, Save, Delete or List Sessions) through the host session bean:
 * the session is picked from the host's list, or typed for Save, with its type and overwrite flag.
 */
public class SessionDialog extends JDialog {

    private final HostSessionBean hostsessionbean = HostSessionBean.getHostSessionBean();
    final JComboBox cbName;
    final JComboBox cbType;
    final JCheckBox chkOverwrite = new JCheckBox("Overwrite");

    public SessionDialog(final String command) {
        setTitle(command);
        // Only this exact string selects the save layout; any other command gets a fixed,
        // non-editable list of names.
        boolean save = command.equals("Save Session");
        cbName = new JComboBox(hostsessionbean.getHostSessions());
        cbName.setEditable(save);
        cbType = new JComboBox(hostsessionbean.getSessionTypes());
        // Zero rows lets the grid grow as components are added, and two columns pair each label
        // with its field.
        getContentPane().setLayout(new GridLayout(0, 2, 5, 5));
        getContentPane().add(new JLabel("Session name"));
        getContentPane().add(cbName);
        if (save) {
            getContentPane().add(new JLabel("Session type"));
            getContentPane().add(cbType);
            // An empty label fills the left cell so the check box lines up with the fields above
            // it.
            getContentPane().add(new JLabel(""));
            getContentPane().add(chkOverwrite);
        }
        JButton ok = new JButton(command.equals("List Sessions") ? "Close" : "OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                execute(command);
                dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hostsessionbean.cancelHostSessionCommand();
                dispose();
            }
        });
        getContentPane().add(ok);
        getContentPane().add(cancel);
        pack();
        setLocationRelativeTo(null);
    }

    /** Hands the chosen values to the bean and runs the command; List Sessions only shows them. */
    void execute(String command) {
        if (command.equals("List Sessions")) {
            return;
        }
        // For the editable save box this is the typed text; otherwise it is the picked item. It is
        // null when nothing is chosen, which becomes "".
        Object name = cbName.getSelectedItem();
        hostsessionbean.setHostSessionCommand(command);
        hostsessionbean.setHostSessionName(name == null ? "" : name.toString().trim());
        // The type and overwrite values are sent for every command, including Load and Delete,
        // where they are hidden; they then carry the box's initial selection and false.
        hostsessionbean.setSessionType((String) cbType.getSelectedItem());
        hostsessionbean.setChkboxValue(Boolean.valueOf(chkOverwrite.isSelected()));
        hostsessionbean.executeHostSessionCommand();
    }
}
