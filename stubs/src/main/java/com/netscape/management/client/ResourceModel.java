package com.netscape.management.client;

import javax.swing.tree.DefaultTreeModel;

/**
 * Stand-in for the management console's ResourceModel: the tree of resource objects under a root
 * that a resource page shows.
 */
public class ResourceModel extends DefaultTreeModel implements IResourceModel {
    public ResourceModel() {
        super(new ResourceObject());
    }

    public ResourceModel(IResourceObject root) {
        super((javax.swing.tree.TreeNode) root);
    }

    public void setRoot(IResourceObject root) {
        super.setRoot((javax.swing.tree.TreeNode) root);
    }

    /** Tells the page's tree that the node changed. */
    public void fireTreeNodeChanged(ResourceObject node) {
        nodeChanged(node);
    }

    public void fireTreeStructureChanged(ResourceObject node) {
        nodeStructureChanged(node);
    }
}
