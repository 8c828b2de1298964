/*
 * Adds a Delete entry to a configuration tree node's OBJECT and CONTEXT menus and carries out the
 * deletion when it is chosen. Subclasses supply doDelete() to remove the backing data and
 * getView() to name the view that the manager drops. A successful delete detaches the node,
 * removes its view, then selects and refreshes the parent. Any other menu ID goes to the base
 * class, which passes it up the tree.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.IMenuItem;
import com.netscape.management.client.IPage;
import com.netscape.management.client.MenuItemText;
import com.netscape.management.client.ResourceObject;
import com.netscape.management.client.ResourcePage;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.TreeUtilities;

/**
 * Abstract base class for configuration tree nodes that can be deleted
 * through the object and context menus.
 */

public abstract class ConfigurationInstanceNodeBase extends ConfigurationNodeBase  {

    public ConfigurationInstanceNodeBase(String label, ConfigurationManagerView managingView) {
        super(label, managingView);
    }

    public void actionMenuSelected(IPage viewInstance, IMenuItem item) {
        // Nothing happens for pages that are not ResourcePage, including menu IDs that would
        // otherwise be passed up.
        if (viewInstance instanceof ResourcePage) {
            if (item.getID().equals(MENU_OBJECT_DELETE) || item.getID().equals(MENU_CONTEXT_DELETE)) {
                Debug.println(5, "delete tree node");
                              // remove the node only if doDelete() succeeds
                if (doDelete()) {                              ResourceObject parent = (ResourceObject)getParent();
                    // The parent is kept in a local so it can still be selected and refreshed
                    // after this node leaves the tree.
                    parent.remove(this);
                    ConfigurationManagerView managingView = getViewManager();
                    if (managingView != null) {
                        ConfigurationView visibleView = getView();
                        managingView.removeView(visibleView);
                    } else {
                        // The node stays removed from the tree even when no view manager exists;
                        // only a log line records the failure.
                        Debug.println(0, "ERROR: FAILED TO REMOVE CONFIGURATION VIEW FROM VIEW MANAGER");
                    }
                    // The parent is selected before it is refreshed, so focus moves off the
                    // deleted node.
                    TreeUtilities.select(viewInstance, parent);
                    // update component
                    TreeUtilities.update(viewInstance, parent);
                }
            } else {
                // Any ID other than the two delete IDs goes to ConfigurationNodeBase, which
                // forwards it to the nearest configuration ancestor.
                super.actionMenuSelected(viewInstance, item);
            }
        }
    }

    /**
     * Returns true to let the node and its view be removed; false leaves the tree and the view
     * manager untouched.
     */
    public abstract boolean doDelete();

    /**
     * The same IDs are used to build the menu items in getMenuItems and to recognise them in
     * actionMenuSelected.
     */
    public static final String MENU_OBJECT_DELETE = "MENU_OBJECT_DELETE";
    public static final String MENU_CONTEXT_DELETE = "MENU_CONTEXT_DELETE";

    public String[] getMenuCategoryIDs() {
        // The category array is built on the first call and cached in the base class, so later
        // calls return the same instance.
        if (getMenuCategories() == null) {
            // OBJECT category
            String objectMenu = "OBJECT";
            // CONTEXT category
            String contextMenu = "CONTEXT";
            // Set the category IDs
            setMenuCategories(new String[] { objectMenu,
                                             contextMenu });

        }
        return getMenuCategories();
    }

    public IMenuItem[] getMenuItems(String category) {
        IMenuItem[] item = null;
        // Each known category builds its one-item Delete menu once and caches it; any other
        // category yields null.
        if (category == "OBJECT") {
            if (getObjectMenu() == null) {
                item = new IMenuItem[] {
                    new MenuItemText(MENU_OBJECT_DELETE,
                                     PSWResourceSet.getString("menu", "DELETE"),
                                     PSWResourceSet.getString("menu", "DELETE_DESC"))
                };
                setObjectMenu(item);
            }
            item = getObjectMenu();
        } else if (category == "CONTEXT") {
            if (getContextMenu() == null) {
                item = new IMenuItem[] {
                    new MenuItemText(MENU_CONTEXT_DELETE,
                                     PSWResourceSet.getString("menu", "DELETE"),
                                     PSWResourceSet.getString("menu", "DELETE_DESC"))
                };
                setContextMenu(item);
            }
            item = getContextMenu();
        }
        return item;
    }

    /**
     * The returned view is the one removeView drops from the manager after a delete.
     */
    public abstract ConfigurationView getView();

}
