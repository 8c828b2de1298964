package com.netscape.management.client;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;

/**
 * Stand-in for the management console's MenuItemCheckBox: a menu entry that is on or off.
 */
public class MenuItemCheckBox extends JCheckBoxMenuItem implements IMenuItem {
    private final String id;
    private final String description;

    public MenuItemCheckBox(String id, String label, String description, boolean checked) {
        super(label == null ? id : label.replace("&", ""), checked);
        this.id = id;
        this.description = description;
    }

    public Component getComponent() {
        return this;
    }

    public String getID() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
