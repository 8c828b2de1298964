/*
 * Base for configuration tree nodes. It holds the ConfigurationManagerView that owns the node's
 * views, caches the menu arrays that subclasses build lazily, and records the most recent IPage
 * from run, select or a menu action. Menu actions that a node does not handle move up through its
 * configuration ancestors. getServerRoot reads the server root path from a resource model's node
 * data.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.IMenuInfo;
import com.netscape.management.client.IMenuItem;
import com.netscape.management.client.IPage;
import com.netscape.management.client.IResourceObject;
import com.netscape.management.client.ResourceObject;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.topology.INodeInfo;
import com.netscape.management.client.topology.NodeData;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;
import com.sun.directory.wps.ui.gui.view.PSWResourceModel;

import javax.swing.tree.TreeNode;

/**
 * Abstract base class for all navigation tree components. It implements the
 * IResourceObject interface.
 */
public abstract class ConfigurationNodeBase extends ResourceObject implements IMenuInfo {

    public ConfigurationNodeBase(String label, ConfigurationManagerView managingView) {
        super(label);
        this.managingView = managingView;
    }

    public ConsoleInfo getConsoleInfo() {
        // Requires a non-null managing view, since the console info is read from it.
        return managingView.getConsoleInfo();
    }

    public ConfigurationManagerView getViewManager() {
        return managingView;
    }

    public IMenuItem[] getObjectMenu() {
        return _objectMenu;
    }

    public void setObjectMenu(IMenuItem[] objectMenu) {
        _objectMenu = objectMenu;
    }

    public IMenuItem[] getContextMenu() {
        return _contextMenu;
    }

    public void setContextMenu(IMenuItem[] contextMenu) {
        _contextMenu = contextMenu;
    }

    public void setMenuCategories(String[] categories) {
        _categories = categories;
    }

    public String[] getMenuCategories() {
        return _categories;
    }

    /**
     * By default a node has no menu categories and no items, and both methods return empty arrays,
     * never null.
     */
    public String[] getMenuCategoryIDs() {
        return new String[0];
    }

    public IMenuItem[] getMenuItems(String category) {
        return new IMenuItem[0];
    }

    /**
     * The page is recorded first, then the action moves up one level. Each ancestor's override can
     * handle it or pass it on, and it stops at the root or at a parent that is not a configuration
     * node.
     */
    public void actionMenuSelected(IPage _viewInstance, IMenuItem item) {
        viewInstance = _viewInstance;
        ConfigurationNodeBase parent = getParentConfigurationNode();
        Debug.println(6, "view="+_viewInstance+" item="+item+" parent="+parent);
        if (parent != null) {
            parent.actionMenuSelected(_viewInstance, item);
        }
    }

    /**
     * Returns null when there is no parent or the parent is some other kind of tree node.
     */
    protected ConfigurationNodeBase getParentConfigurationNode() {
        ConfigurationNodeBase cnb = null;
        TreeNode tn = getParent();
        if ((tn != null) && (tn instanceof ConfigurationNodeBase))
            cnb = (ConfigurationNodeBase) tn;
        return cnb;
    }

    protected IPage getViewInstance() {
        return viewInstance;
    }

    public boolean run(IPage iPage, IResourceObject[] iResourceObjects) {
        // The page is recorded before the superclass runs, so getViewInstance reflects the current
        // page during that call.
        viewInstance = iPage;
        return super.run(iPage, iResourceObjects);
    }

    public void select(IPage iPage) {
        viewInstance = iPage;
        super.select(iPage);
    }

    /**
     * Helper method to get server root path
     * @param rm The resource model for this configuration manager
     * @return The path to the server root on this machine
     */
    protected String getServerRoot(PSWResourceModel rm) {
        String serverRoot = null;
        INodeInfo nodeInfo = rm.getNodeInfo();
        if (nodeInfo != null) {
            // Every entry is scanned without breaking, so if several "Server root" entries hold
            // Strings, the last one wins. A null node info, no match or a non-String value gives
            // null.
            for (int i=0; i<nodeInfo.getNodeDataCount(); i++) {
                NodeData nd = nodeInfo.getNodeData(i);
                if ((nd != null)&&(nd.getName().equals("Server root"))) {
                    Object o = nd.getValue();
                    if (o instanceof String) {
                        serverRoot = (String)o;
                    }
                }
            }
        }
        return serverRoot;
    }

    protected ConfigurationManagerView managingView = null;
    private IPage viewInstance = null;
    protected ConsoleInfo consoleInfo = null;
    /**
     * These caches start as null, meaning not built yet. Subclasses fill them through the setters
     * on first use.
     */
    private String[] _categories;
    private IMenuItem[] _objectMenu;
    private IMenuItem[] _contextMenu;
}
