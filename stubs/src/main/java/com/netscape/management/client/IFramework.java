package com.netscape.management.client;

import javax.swing.JFrame;

/**
 * Stand-in for the management console's IFramework: the console window that holds the pages, its
 * status line and its busy state.
 */
public interface IFramework {
    JFrame getJFrame();

    void setStatusText(String text);

    void setBusyCursor(boolean busy);

    void addStatusItem(IStatusItem item, Object constraints);

    IStatusItem getStatusItem(String id);

    void changeStatusItemState(String id, Object state);

    void addMenuItem(String categoryID, IMenuItem item);
}
