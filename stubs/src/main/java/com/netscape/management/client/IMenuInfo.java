package com.netscape.management.client;

import java.awt.event.ActionEvent;

/**
 * Stand-in for the management console's IMenuInfo: the menus a page or a tree node adds (by
 * category), and the action for each of their entries.
 */
public interface IMenuInfo {
    String[] getMenuCategoryIDs();

    IMenuItem[] getMenuItems(String categoryID);

    void actionMenuSelected(IPage viewInstance, IMenuItem item);
}
