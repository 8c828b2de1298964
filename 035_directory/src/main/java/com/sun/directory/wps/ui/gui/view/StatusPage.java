package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.topology.INodeInfo;
import com.sun.directory.wps.ui.PSWResourceSet;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class StatusPage extends PSWResourcePage {
    /**
     * Instantiates the status page.
     *
     * @param consoleInfo the console info
     * @param nodeInfo the node info
     * @param managingView the view responsible for managing this node
     */
    public StatusPage(
            ConsoleInfo consoleInfo,
            INodeInfo nodeInfo,
            ManagingConfigurationView managingView) {
        // The model must exist before its page is attached; setResourcePage builds the root node,
        // which the tree expansion below needs.
        super(new StatusPageResourceModel(consoleInfo, nodeInfo, managingView));
        StatusPageResourceModel resourceModel =
                (StatusPageResourceModel)getModel();
        resourceModel.setResourcePage(this);
        /**
         * Expand all tree paths by default.
         */
        this.expandAllTreePaths();
        this.setPageTitle(PSWResourceSet.getString(
                "config", "WPS_STATUS_TAB_TITLE"));
    }

    /**
     * Prevents the root node from being collapsed.
     */
    public void treeWillCollapse(TreeExpansionEvent e)
            throws ExpandVetoException {
        TreePath path = e.getPath();
        // A path of one element is the root, so collapsing it is vetoed; deeper nodes fall through
        // to the default handling.
        if (path != null && path.getPathCount() <= 1) {
            throw new ExpandVetoException(e);
        }
        super.treeWillCollapse(e);
    }
}
