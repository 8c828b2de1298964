/* Stand-in for the JATO web framework (com.meltatra.jato): a check box holding its checked or unchecked value. */
package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;

public class CheckBox extends HtmlDisplayField {
    private Object checkedValue;
    private Object uncheckedValue;

    public CheckBox(View parent, String name, Object checkedValue, Object uncheckedValue, boolean checked) {
        this(parent, null, name, checkedValue, uncheckedValue, checked);
    }

    public CheckBox(View parent, Model model, String name, Object checkedValue, Object uncheckedValue,
            boolean checked) {
        super(parent, model, name, checked ? checkedValue : uncheckedValue);
        this.checkedValue = checkedValue;
        this.uncheckedValue = uncheckedValue;
    }

    public Object getCheckedValue() { return checkedValue; }
    public Object getUncheckedValue() { return uncheckedValue; }

    public boolean isChecked() {
        Object v = getValue();
        return v != null && checkedValue != null && v.toString().equals(checkedValue.toString());
    }

    public void setChecked(boolean checked) { setValue(checked ? checkedValue : uncheckedValue); }
}
