package com.netscape.management.client;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Stand-in for the management console's StatusItemText: a text field of the status line.
 */
public class StatusItemText implements IStatusItem {
    private final String id;
    private final JLabel label = new JLabel(" ");

    public StatusItemText(String id) {
        this.id = id;
    }

    public Component getComponent() {
        return label;
    }

    public String getID() {
        return id;
    }

    public Object getState() {
        return label.getText();
    }

    public void setState(Object state) {
        label.setText(state == null ? " " : state.toString());
    }
}
