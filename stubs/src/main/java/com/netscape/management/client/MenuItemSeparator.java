package com.netscape.management.client;

import java.awt.Component;

import javax.swing.JSeparator;

/**
 * Stand-in for the management console's MenuItemSeparator: a line between menu entries.
 */
public class MenuItemSeparator extends JSeparator implements IMenuItem {
    public Component getComponent() {
        return this;
    }

    public String getID() {
        return "SEPARATOR";
    }

    public String getDescription() {
        return "";
    }
}
