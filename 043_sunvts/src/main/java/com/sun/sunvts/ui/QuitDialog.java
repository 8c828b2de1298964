/*
 * A modal confirmation centred on the screen. Yes disposes the dialog and then exits the running
 * SunvtsGUIApp; No only disposes it.
 */
package com.sun.sunvts.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.jdesktop.application.Application;

/**
 * Asks whether to quit the console; Yes ends the application, No closes the dialog.
 */
public class QuitDialog extends JDialog {

    public QuitDialog() {
        setTitle("Quit");
        // Being modal, showing the dialog blocks the caller until Yes or No closes it.
        setModal(true);
        getContentPane().setLayout(new FlowLayout());
        getContentPane().add(new JLabel("Quit the test console?"));
        JButton yes = new JButton("Yes");
        yes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
                Application.getInstance(SunvtsGUIApp.class).exit();
            }
        });
        JButton no = new JButton("No");
        no.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        getContentPane().add(yes);
        getContentPane().add(no);
        pack();
        // A null reference component centres the dialog on the screen.
        setLocationRelativeTo(null);
    }
}
