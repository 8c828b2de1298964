/*
 * The model of a tab set: rows of tabs (nodes and their children), the selected tab, and how many rows deep
 * the tabs go.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.Model;
import java.util.List;

public interface CCTabsModelInterface extends Model {
    List getNodes();
    CCNavNodeInterface getNodeById(int id);
    CCNavNodeInterface getSelectedNode();
    void setSelectedNode(CCNavNodeInterface node);
    void setSelectedNode(int id);
    /**
     * 0 for one row of tabs, 1 when some tab has sub-tabs, and so on.
     */
    int getMaxDepth();
}
