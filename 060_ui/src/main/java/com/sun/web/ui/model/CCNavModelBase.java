/*
 * What the tab set and tree models share: their top nodes, finding a node by id anywhere below them, and the
 * selected node.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import java.util.ArrayList;
import java.util.List;

public class CCNavModelBase extends DefaultModel {
    /**
     * Holds only the top nodes; deeper nodes are reached through each node's getChildren.
     */
    private final List nodes = new ArrayList();
    private CCNavNodeInterface selectedNode;

    /**
     * Returns the list itself, so changes made through it change the model.
     */
    public List getNodes() { return nodes; }

    public void addNode(CCNavNodeInterface node) { nodes.add(node); }

    public void removeNode(CCNavNodeInterface node) { nodes.remove(node); }

    /**
     * The selection is dropped as well, so it cannot point at a node that is no longer held.
     */
    public void removeAllNodes() {
        nodes.clear();
        selectedNode = null;
    }

    public CCNavNodeInterface getNodeById(int id) { return find(nodes, id); }

    /**
     * Depth-first: a node is tested before its children, and the first match wins, so with
     * duplicate ids the earliest in that order is returned.
     */
    private static CCNavNodeInterface find(List list, int id) {
        for (int i = 0; i < list.size(); i++) {
            CCNavNodeInterface n = (CCNavNodeInterface) list.get(i);
            if (n.getId() == id) return n;
            CCNavNodeInterface c = find(n.getChildren(), id);
            if (c != null) return c;
        }
        return null;
    }

    public CCNavNodeInterface getSelectedNode() { return selectedNode; }
    public void setSelectedNode(CCNavNodeInterface node) { selectedNode = node; }
    /**
     * An id that is not found leaves the selection null.
     */
    public void setSelectedNode(int id) { selectedNode = getNodeById(id); }
}
