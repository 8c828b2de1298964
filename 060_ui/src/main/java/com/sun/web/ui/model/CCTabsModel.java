/*
 * The model of a tab set: the top-level tabs, their sub-tabs, and the selected tab; the depth is that of the
 * deepest tab (0 when there is one row).
 */
package com.sun.web.ui.model;

import java.util.List;

public class CCTabsModel extends CCNavModelBase implements CCTabsModelInterface {
    public CCTabsModel() {
    }

    public int getMaxDepth() { return depth(getNodes()); }

    /**
     * Counts the rows below the given nodes. Tabs without children give 0; a tab with a sub-tab
     * that itself has sub-tabs gives 2.
     */
    private static int depth(List nodes) {
        int d = 0;
        for (int i = 0; i < nodes.size(); i++) {
            List c = ((CCNavNodeInterface) nodes.get(i)).getChildren();
            // Only nodes with children add a level.
            if (!c.isEmpty()) d = Math.max(d, 1 + depth(c));
        }
        return d;
    }
}
