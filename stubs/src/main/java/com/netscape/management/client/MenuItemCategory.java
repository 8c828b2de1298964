package com.netscape.management.client;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * Stand-in for the management console's MenuItemCategory: a submenu, whose id names the category
 * its entries are added under.
 */
public class MenuItemCategory extends JMenu implements IMenuItem {
    private final String id;

    public MenuItemCategory(String id, String label) {
        this(id, label, true);
    }

    public MenuItemCategory(String id, String label, boolean enabled) {
        super(label == null ? id : label.replace("&", ""));
        this.id = id;
        setEnabled(enabled);
    }

    public Component getComponent() {
        return this;
    }

    public String getID() {
        return id;
    }

    public String getDescription() {
        return getText();
    }
}
