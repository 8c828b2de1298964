/*
 * A bread crumb trail (older form); as a field its value is the current page's title.
 */
package com.sun.web.ui.view.breadcrumb;

import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.html.CCStaticTextField;

public class CCBreadCrumb extends CCStaticTextField {
    private final CCBreadCrumbModel model;

    public CCBreadCrumb(View parent, CCBreadCrumbModel model, String name) {
        // There is no default value, since getValue always asks the model.
        super(parent, name, null);
        this.model = model;
    }

    public CCBreadCrumbModel getBreadCrumbModel() { return model; }

    /**
     * The value is read from the model on every call, whatever was set on the field.
     */
    public Object getValue() { return model.getCurrentPageTitle(); }
}
