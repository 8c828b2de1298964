package com.netscape.management.client;

import java.awt.Component;

/**
 * Stand-in for the management console's IStatusItem: one field of the window's status line.
 */
public interface IStatusItem {
    Component getComponent();

    String getID();

    void setState(Object state);

    Object getState();
}
