/* Stand-in for the JATO web framework (com.meltatra.jato): an image whose value is its source URL. */
package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

public class ImageField extends HtmlDisplayField {
    public ImageField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public ImageField(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public ImageField(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }
}
