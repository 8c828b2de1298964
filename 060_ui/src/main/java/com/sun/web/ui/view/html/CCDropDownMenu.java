/*
 * A drop-down menu: "standard" or "jump" (choosing submits through its command child).
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;

public class CCDropDownMenu extends com.meltatra.jato.view.html.ComboBox {
    public CCDropDownMenu(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCDropDownMenu(View parent, String name, Object value, OptionList options) {
        super(parent, name, value, options);
    }

    public CCDropDownMenu(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public CCDropDownMenu(View parent, Model model, String name, Object value, OptionList options) {
        super(parent, model, name, value, options);
    }


    /**
     * Null until set. The header names "standard" and "jump" as the types.
     */
    private String type;
    /**
     * Null means unset. Only the Boolean setter or resetStateData can return it to null once set.
     */
    private Boolean disabled;

    public Boolean getDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = Boolean.valueOf(disabled); }
    /**
     * Unlike the boolean form, this accepts null, which gives the same unset state as
     * resetStateData.
     */
    public void setDisabled(Boolean disabled) { this.disabled = disabled; }
    /** Forgets the disabled state carried over from the last request. */
    public void resetStateData() { disabled = null; }
    /**
     * Read for the jump type: names the command field a choice submits through.
     */
    private String commandChild;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /** The command field (of the same container) a choice activates. */
    public String getCommandChild() { return commandChild; }
    public void setCommandChild(String commandChild) { this.commandChild = commandChild; }
}
