/*
 * The model of a tree: its top nodes, the selected node and the width of the spacer indenting each level.
 */
package com.sun.web.ui.model;

public class CCTreeModel extends CCNavModelBase implements CCTreeModelInterface {
    /**
     * Null until set; kept as given, with no check or conversion.
     */
    private String spacerWidth;

    public CCTreeModel() {
    }

    public String getSpacerWidth() { return spacerWidth; }
    public void setSpacerWidth(String spacerWidth) { this.spacerWidth = spacerWidth; }
}
