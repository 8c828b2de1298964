/*
 * A check box: its value is the checked value when ticked, else the unchecked value.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;

/**
 * Adds accessibility data to the check box: a label, a title and an element id, plus a disabled
 * flag.
 */
public class CCCheckBox extends com.meltatra.jato.view.html.CheckBox implements com.sun.web.ui.common.CCAccessible {
    /**
     * The checked argument sets the box's starting state; its value is checkedValue when ticked,
     * else uncheckedValue.
     */
    public CCCheckBox(View parent, String name, Object checkedValue, Object uncheckedValue, boolean checked) {
        super(parent, name, checkedValue, uncheckedValue, checked);
    }

    public CCCheckBox(View parent, Model model, String name, Object checkedValue, Object uncheckedValue,
            boolean checked) {
        super(parent, model, name, checkedValue, uncheckedValue, checked);
    }

    /**
     * Null means disabled was never set. This class offers no way back to null once setDisabled
     * has stored TRUE or FALSE.
     */
    private Boolean disabled;
    private String label;
    private String title;
    private String elementId;

    public Boolean getDisabled() { return disabled; }
    /**
     * Passing false stores Boolean.FALSE, not null.
     */
    public void setDisabled(boolean disabled) { this.disabled = Boolean.valueOf(disabled); }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getElementId() { return elementId; }
    public void setElementId(String elementId) { this.elementId = elementId; }
}
