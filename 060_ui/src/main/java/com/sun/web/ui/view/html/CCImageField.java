/*
 * An image; its value is the image's path.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

public class CCImageField extends com.meltatra.jato.view.html.ImageField {
    public CCImageField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCImageField(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public CCImageField(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }
}
