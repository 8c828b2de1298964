/*
 * A button: activating it calls its container's handle<Name>Request (or runs its command).
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.CommandFieldDescriptor;
import com.meltatra.jato.view.View;

public class CCButton extends com.meltatra.jato.view.BasicCommandField {
    public CCButton(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCButton(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public CCButton(View parent, Model model, String name, String boundName, Object value) {
        super(parent, model, name, value);
        // The bound name is set after the superclass constructor, which was given no bound name.
        setBoundName(boundName);
    }

    public CCButton(View parent, Model model, String name, String boundName, Object value,
            CommandFieldDescriptor descriptor) {
        this(parent, model, name, boundName, value);
        // A null descriptor leaves the command descriptor as the superclass set it.
        if (descriptor != null) setCommandDescriptor(descriptor.getCommandDescriptor());
    }


    /**
     * Disabled has three states. Null means not set; setDisabled always stores TRUE or FALSE, and
     * resetStateData returns it to null.
     */
    private Boolean disabled;
    private boolean visible = true;
    private String displayLabel;
    private String extraHtml;
    /**
     * Escape likewise stays null until setEscape is called, so a caller can tell "not set" from
     * false.
     */
    private Boolean escape;
    private String type;
    private String title;

    /** An invisible button is not rendered. */
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    /** The label shown, when it differs from the button's value. */
    public String getDisplayLabel() { return displayLabel; }
    public void setDisplayLabel(String label) { displayLabel = label; }
    public String getExtraHtml() { return extraHtml; }
    public void setExtraHtml(String extraHtml) { this.extraHtml = extraHtml; }
    public Boolean getDisabled() { return disabled; }
    /**
     * Passing false stores Boolean.FALSE, which differs from the null that resetStateData leaves.
     */
    public void setDisabled(boolean disabled) { this.disabled = Boolean.valueOf(disabled); }
    /** Forgets the disabled state carried over from the last request. */
    public void resetStateData() { disabled = null; }
    public Boolean getEscape() { return escape; }
    public void setEscape(boolean escape) { this.escape = Boolean.valueOf(escape); }
    /** The button's look: primary, secondary, ... */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
