/*
 * A property sheet: shows the sections and properties of its model. The fields themselves are children of
 * the view that holds the sheet (created through the model's createChild), so the sheet has none of its own.
 */
package com.sun.web.ui.view.propertysheet;

import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.CCPropertySheetModelInterface;

public class CCPropertySheet extends RequestHandlingViewBase {
    private CCPropertySheetModelInterface model;
    /**
     * False unless set.
     */
    private boolean showJumpLinks;

    public CCPropertySheet(ContainerView parent, CCPropertySheetModelInterface model, String name) {
        super(parent, name);
        // A model is required when the sheet is made.
        if (model == null) throw new IllegalArgumentException("Invalid parameter.");
        this.model = model;
    }

    protected View createChild(String name) {
        // The fields are children of the containing view, so the sheet refuses every child name.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * Casts to the concrete model, so a model that only implements the interface throws
     * ClassCastException here. getPropertySheetModel returns the model as given.
     */
    public CCPropertySheetModel getModel() { return (CCPropertySheetModel) model; }
    public void setModel(CCPropertySheetModelInterface model) { this.model = model; }
    public CCPropertySheetModelInterface getPropertySheetModel() { return model; }

    /** Whether the tag writes links to the sections at the top of the sheet. */
    public boolean getShowJumpLinks() { return showJumpLinks; }
    public void setShowJumpLinks(boolean show) { showJumpLinks = show; }
}
