package com.netscape.management.client;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Stand-in for the management console's MenuItemText: a menu entry with an id, a label (an "&"
 * marks its mnemonic) and a description.
 */
public class MenuItemText extends JMenuItem implements IMenuItem {
    private String id;
    private String description;

    public MenuItemText(String label, String description) {
        this(label, label, description, true);
    }

    public MenuItemText(String id, String label, String description) {
        this(id, label, description, true);
    }

    public MenuItemText(String id, String label, String description, boolean enabled) {
        super(label == null ? id : label.replace("&", ""));
        this.id = id;
        this.description = description;
        setEnabled(enabled);
    }

    public MenuItemText(String id, String label, String description, ActionListener listener) {
        this(id, label, description, true);
        addActionListener(listener);
    }

    public Component getComponent() {
        return this;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
