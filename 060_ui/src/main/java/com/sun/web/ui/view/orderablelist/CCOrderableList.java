/*
 * An orderable list: its model's options, which the user moves up and down; the order posted back
 * becomes the model's list.
 */
package com.sun.web.ui.view.orderablelist;

import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCOrderableListModel;

public class CCOrderableList extends RequestHandlingViewBase {
    private CCOrderableListModel model;

    public CCOrderableList(View parent, CCOrderableListModel model, String name) {
        super(parent, name);
        // A model is required when the list is made.
        if (model == null) throw new IllegalArgumentException("Invalid parameter.");
        this.model = model;
    }

    protected View createChild(String name) {
        // The list has no children of its own, so every name is refused.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    public CCOrderableListModel getModel() { return model; }
    public void setModel(CCOrderableListModel model) { this.model = model; }
}
