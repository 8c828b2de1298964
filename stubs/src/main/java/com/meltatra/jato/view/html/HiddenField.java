/* Stand-in for the JATO web framework (com.meltatra.jato): a hidden form field. */
package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

public class HiddenField extends HtmlDisplayField {
    public HiddenField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public HiddenField(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public HiddenField(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }
}
