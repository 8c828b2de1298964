/*
 * Static helpers that let a view drive the console's resource tree through an IPage: update
 * reports a structure change at an object, select asks the tree to select an object's node, and
 * expand opens the path down to a node. Each helper does nothing unless the page is a
 * ResourcePage, and update and select also need the page's tree model to be a ResourceModel.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.IPage;
import com.netscape.management.client.ResourceModel;
import com.netscape.management.client.ResourceObject;
import com.netscape.management.client.ResourcePage;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeUtilities {
    /** Update an object within the tree */
    public static void update(IPage viewInstance, ResourceObject changedObject) {
        if ((viewInstance != null) && (viewInstance instanceof ResourcePage)) {                    
            ResourcePage resourcePage = (ResourcePage)viewInstance;            
             //Force a tree redraw
             if (resourcePage.getTreeModel() instanceof ResourceModel) {
                ResourceModel treeModel = null;
                treeModel = (ResourceModel)resourcePage.getTreeModel();
                // Firing a structure change rooted at the changed object makes the tree redraw
                // from that object down.
                if (treeModel != null) treeModel.fireTreeStructureChanged(changedObject);
             }
        }
    }
    
    public static void select(IPage viewInstance, ResourceObject object) {
        if ((viewInstance != null) && (viewInstance instanceof ResourcePage)) {
            ResourcePage resourcePage = (ResourcePage)viewInstance;            
            if (resourcePage.getTreeModel() instanceof ResourceModel) {
                ResourceModel treeModel = null;
                treeModel = (ResourceModel) resourcePage.getTreeModel();
                // The page is passed as the source of the selection request, and revalidate runs
                // even when the tree model is not a ResourceModel.
                if (treeModel != null) treeModel.fireSelectTreeNode(viewInstance, object);
            }
            resourcePage.revalidate();
        }
    }
    
    /** Expand the tree path leading to the given node */
    public static void expand(IPage viewInstance, DefaultMutableTreeNode node) {
        if (viewInstance != null && viewInstance instanceof ResourcePage && node != null) {                    
            ResourcePage resourcePage = (ResourcePage)viewInstance;
            // node.getPath returns the chain from the root down to the node, so the TreePath built
            // from it expands every ancestor of the node.
            resourcePage.expandTreePath(new TreePath(node.getPath()));
            resourcePage.revalidate();
        }
    }
}
