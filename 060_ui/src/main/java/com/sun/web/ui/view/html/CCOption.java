/*
 * An option of a selectable list, which can be disabled.
 */
package com.sun.web.ui.view.html;


/**
 * An option with a disabled flag, which is false unless it is passed to the three-argument
 * constructor or set with setDisabled.
 */
public class CCOption extends com.meltatra.jato.view.html.Option {
    private boolean disabled;

    /**
     * The no-argument form leaves label and value at the superclass defaults.
     */
    public CCOption() {
    }

    public CCOption(String label, String value) {
        super(label, value);
    }

    public CCOption(String label, String value, boolean disabled) {
        super(label, value);
        this.disabled = disabled;
    }


    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
