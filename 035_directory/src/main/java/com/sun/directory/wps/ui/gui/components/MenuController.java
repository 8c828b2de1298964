/*
 * Builds the item arrays for the console's menus: context-style menus that pair a "new object"
 * category with a separator and a delete entry, a "new" menu of directory-source entries, and the
 * delete entry they all share. Every method creates fresh item objects on each call and reads
 * labels and descriptions from the "menu" resource group, so no two menus share an item instance.
 */
package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.IMenuItem;
import com.netscape.management.client.MenuItemCategory;
import com.netscape.management.client.MenuItemText;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;

/**
 * Toplevel menu definitions
 */
public class MenuController {

    /**
     * Category ids: the context menus use CONTEXT_MENU_NEW_OBJECT and getNewObjectMenu uses
     * OBJECT_MENU_NEW_OBJECT, and this id is the only thing that separates the object menu from
     * the context menus.
     */
    public static final String OBJECT_MENU_NEW_OBJECT = "OBJECT_MENU_NEW_OBJECT";
    public static final String CONTEXT_MENU_NEW_OBJECT = "CONTEXT_MENU_NEW_OBJECT";

    /**
     * Ids passed as the first argument of the items built below; the delete id appears in every
     * context-style menu through getDeleteMenuItem.
     */
    public static final String MENU_NEW_CONTEXT = "NEW_CONTEXT";
    public static final String MENU_NEW_SUN_DS = "SUN_DS";
    public static final String MENU_NEW_AD_DS = "AD_DS";
    public static final String MENU_NEW_NT_DS = "NT_DS";
    public static final String MENU_NEW_SUL = "NEW_SUL";
    public static final String MENU_DELETE = "DELETE";

    /**
     * Constructs menu for each context
     * @param deleteEnabled is delete option available
     * @return a menu for the specific context
     */
     public static IMenuItem[] getContextMenu(boolean deleteEnabled){

        // Items appear in array order: the category first, then a separator, then delete, whose
        // enabled state is the only thing the flag changes.
        IMenuItem[] contextMenu = {
            new MenuItemCategory(CONTEXT_MENU_NEW_OBJECT, PSWResourceSet.getString("menu", "NEW_OBJECT_DESC"), true),
            new WPSMenuItemSeparator("1"),
            getDeleteMenuItem(deleteEnabled)
        };

        return contextMenu;
     }

     /**
      * Builds the same three items, with the same category id, as getContextMenu, so the two
      * results differ only in being separate arrays.
      */
     public static IMenuItem[] getNewContextMenu(boolean deleteEnabled){

        IMenuItem[] contextMenu = {
            new MenuItemCategory(CONTEXT_MENU_NEW_OBJECT, PSWResourceSet.getString("menu", "NEW_OBJECT_DESC"), true),
            new WPSMenuItemSeparator("1"),
            getDeleteMenuItem(deleteEnabled)
        };

        return contextMenu;
     }

     /**
     * Constructs the a new menu for the container context
     * @param deleteEnabled is delete option available
     * @return the menu for the container context
     */
     public static IMenuItem[] getNewObjectMenu(boolean deleteEnabled){

        // Same layout as the context menus but under OBJECT_MENU_NEW_OBJECT.
        IMenuItem[] contextMenu = {
            new MenuItemCategory(OBJECT_MENU_NEW_OBJECT, PSWResourceSet.getString("menu", "NEW_OBJECT_DESC"), true),
            new WPSMenuItemSeparator("1"),
            getDeleteMenuItem(deleteEnabled)
        };

        return contextMenu;
     }

    /**
     * Constructs the new menu
     * @return the new menu
     */
     public static IMenuItem[] getNewMenu( boolean enabled ){
         Debug.println("5");
        // One flag enables or disables all four entries together; the NEW_SUL entry sits above a
        // separator, and the three directory-source entries are below it.
        IMenuItem[] newObjectMenu = {
            new MenuItemText(MENU_NEW_SUL, PSWResourceSet.getString("menu", "NEW_SUL"), PSWResourceSet.getString("menu", "NEW_SUL_DESC"),enabled),
            new WPSMenuItemSeparator("2"),
            new MenuItemText(MENU_NEW_SUN_DS, PSWResourceSet.getString("menu", "NEW_DS"), PSWResourceSet.getString("menu", "NEW_DS_DESC"), enabled ),
            new MenuItemText(MENU_NEW_AD_DS, PSWResourceSet.getString("menu", "NEW_AD"), PSWResourceSet.getString("menu", "NEW_AD_DESC"), enabled ),
            new MenuItemText(MENU_NEW_NT_DS, PSWResourceSet.getString("menu", "NEW_NT"), PSWResourceSet.getString("menu", "NEW_NT_DESC"), enabled )
        };

        return newObjectMenu;

     }

    /**
     * Constructs the delete menu.
     * @param deleteEnabled is delete option available
     * @return the delete menu
     */
     public static MenuItemText getDeleteMenuItem(boolean deleteEnabled){

        // Label and description come from the DELETE and DELETE_DESC keys; deleteEnabled only sets
        // whether the item starts enabled.
        MenuItemText menuItemText =
            new MenuItemText(MENU_DELETE, PSWResourceSet.getString("menu", "DELETE"), PSWResourceSet.getString("menu", "DELETE_DESC"), deleteEnabled );

        return menuItemText;

     }

}
