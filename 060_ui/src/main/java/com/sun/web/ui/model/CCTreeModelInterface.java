/*
 * The model of a tree: its top nodes, the selected node and the indentation of its levels.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.Model;
import java.util.List;

public interface CCTreeModelInterface extends Model {
    List getNodes();
    CCNavNodeInterface getNodeById(int id);
    CCNavNodeInterface getSelectedNode();
    void setSelectedNode(CCNavNodeInterface node);
    void setSelectedNode(int id);
    /**
     * Width of the spacer for one indentation level; may be null.
     */
    String getSpacerWidth();
}
