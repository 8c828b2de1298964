/*
 * A hidden form field.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * A hidden field that adds nothing to its superclass; each constructor passes its arguments
 * straight through.
 */
public class CCHiddenField extends com.meltatra.jato.view.html.HiddenField {
    public CCHiddenField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCHiddenField(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    /**
     * The only form taking a bound name and a descriptor; all six arguments go to the superclass
     * in the same order.
     */
    public CCHiddenField(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }
}
