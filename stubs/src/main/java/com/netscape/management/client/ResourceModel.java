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

    /** Tells the page's tree that the node changed. */
    public void fireTreeNodeChanged(ResourceObject node) {
        nodeChanged(node);
    }

    public void fireTreeStructureChanged(ResourceObject node) {
        nodeStructureChanged(node);
    }

    private final java.util.Vector pages = new java.util.Vector();

    void addPage(ResourcePage page) {
        pages.add(page);
    }

    /** Selects the node in the trees of the pages that show this model. */
    public void fireSelectTreeNode(IPage viewInstance, ResourceObject node) {
        for (int k = 0; k < pages.size(); k++) {
            ((ResourcePage) pages.get(k)).getTree().setSelectionPath(new javax.swing.tree.TreePath(node.getPath()));
        }
    }
}
