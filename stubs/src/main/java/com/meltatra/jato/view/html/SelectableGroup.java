/* Stand-in for the JATO web framework (com.meltatra.jato): a field whose value is chosen from an option list. */
package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

public class SelectableGroup extends HtmlDisplayField {
    private OptionList options = new OptionList();
    private String label;
    private String labelForNoneSelected;

    public OptionList getOptions() { return options; }
    public void setOptions(OptionList options) { this.options = options != null ? options : new OptionList(); }
    public String getLabelForNoneSelected() { return labelForNoneSelected; }
    public void setLabelForNoneSelected(String label) { labelForNoneSelected = label; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    /** Whether the option of that value is among the field's values. */
    public boolean isSelected(String optionValue) {
        Object[] values = getValues();
        for (int i = 0; i < values.length; i++)
            if (values[i] != null && values[i].toString().equals(optionValue)) return true;
        return false;
    }

    public SelectableGroup(View parent, String name, Object value) {
        super(parent, null, name, value);
    }

    public SelectableGroup(View parent, String name, Object value, OptionList options) {
        super(parent, null, name, value);
        setOptions(options);
    }

    public SelectableGroup(View parent, String name, String label, Object value) {
        super(parent, null, name, value);
        this.label = label;
    }

    public SelectableGroup(View parent, String name, String label, Object value, OptionList options) {
        super(parent, null, name, value);
        this.label = label;
        setOptions(options);
    }

    public SelectableGroup(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public SelectableGroup(View parent, Model model, String name, Object value, OptionList options) {
        super(parent, model, name, value);
        setOptions(options);
    }

    public SelectableGroup(View parent, Model model, String name, String label, Object value) {
        super(parent, model, name, value);
        this.label = label;
    }

    public SelectableGroup(View parent, Model model, String name, String label, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, value);
        this.label = label;
    }

    public SelectableGroup(View parent, Model model, String name, String label, Object value,
            OptionList options, DisplayFieldDescriptor descriptor) {
        super(parent, model, name, value);
        this.label = label;
        setOptions(options);
    }
}
