/* Stand-in for the JATO web framework (com.meltatra.jato): a group of radio buttons. */
package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

public class RadioButtonGroup extends SelectableGroup {
    public RadioButtonGroup(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public RadioButtonGroup(View parent, String name, Object value, OptionList options) {
        super(parent, name, value, options);
    }

    public RadioButtonGroup(View parent, String name, String label, Object value) {
        super(parent, name, label, value);
    }

    public RadioButtonGroup(View parent, String name, String label, Object value, OptionList options) {
        super(parent, name, label, value, options);
    }

    public RadioButtonGroup(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public RadioButtonGroup(View parent, Model model, String name, Object value, OptionList options) {
        super(parent, model, name, value, options);
    }

    public RadioButtonGroup(View parent, Model model, String name, String label, Object value) {
        super(parent, model, name, label, value);
    }

    public RadioButtonGroup(View parent, Model model, String name, String label, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, label, value, descriptor);
    }

    public RadioButtonGroup(View parent, Model model, String name, String label, Object value,
            OptionList options, DisplayFieldDescriptor descriptor) {
        super(parent, model, name, label, value, options, descriptor);
    }
}
