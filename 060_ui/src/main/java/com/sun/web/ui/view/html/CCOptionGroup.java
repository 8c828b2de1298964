/*
 * A group of options under a label.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.html.OptionList;

public class CCOptionGroup extends CCOption {
    private OptionList options;

    public CCOptionGroup(String label) {
        this(label, new OptionList());
    }

    public CCOptionGroup(String label, OptionList options) {
        super(label, null);
        this.options = options;
    }


    public OptionList getOptions() { return options; }
    public void setOptions(OptionList options) { this.options = options; }
}
