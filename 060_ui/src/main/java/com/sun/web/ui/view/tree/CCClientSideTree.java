/*
 * A tree drawn and expanded in the browser from its model (see CCClientSideTreeTag).
 */
package com.sun.web.ui.view.tree;

import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCTreeModelInterface;

/**
 * Holds only the tree model; no children are registered, so any child lookup ends in createChild
 * and fails.
 */
public class CCClientSideTree extends RequestHandlingViewBase {
    private CCTreeModelInterface model;

    public CCClientSideTree(View parent, String name, CCTreeModelInterface model) {
        super(parent, name);
        this.model = model;
    }

    public CCTreeModelInterface getModel() { return model; }
    public void setModel(CCTreeModelInterface model) { this.model = model; }

    /**
     * Every name is refused with an IllegalArgumentException naming it, because this tree has no
     * child views.
     */
    protected View createChild(String name) {
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
}
