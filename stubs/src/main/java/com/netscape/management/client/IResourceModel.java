package com.netscape.management.client;

import javax.swing.tree.TreeModel;

/**
 * Stand-in for the management console's IResourceModel: the tree of resource objects a resource
 * page shows.
 */
public interface IResourceModel extends TreeModel {
}
