/*
 * A password field: a text field whose value the page does not show.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * A text field under another name: it adds no members, so it keeps every setting of CCTextField,
 * such as size and maxLength.
 */
public class CCPassword extends CCTextField {
    public CCPassword(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCPassword(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    /**
     * Takes the same six arguments as CCTextField's fullest constructor and passes them through in
     * order.
     */
    public CCPassword(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }
}
