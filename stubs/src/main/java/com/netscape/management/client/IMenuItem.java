package com.netscape.management.client;

import java.awt.Component;

/**
 * Stand-in for the management console's IMenuItem: an entry of a menu or context menu, named by
 * its id.
 */
public interface IMenuItem {
    Component getComponent();

    String getID();

    String getDescription();

    void setEnabled(boolean enabled);

    boolean isEnabled();
}
