/*
 * A bread crumb trail: a link per row of its model (label, status, the command field it runs and its
 * value), then the current page's label.
 */
package com.sun.web.ui.view.breadcrumb;

import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCBreadCrumbsModel;

public class CCBreadCrumbs extends RequestHandlingViewBase {
    private CCBreadCrumbsModel model;

    public CCBreadCrumbs(View parent, CCBreadCrumbsModel model, String name) {
        super(parent, name);
        // A null model is refused here. setModel does not check.
        if (model == null) throw new IllegalArgumentException("Invalid parameter.");
        this.model = model;
    }

    /**
     * This view has no children, so every name is refused.
     */
    protected View createChild(String name) {
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    public CCBreadCrumbsModel getModel() { return model; }
    public void setModel(CCBreadCrumbsModel model) { this.model = model; }
}
