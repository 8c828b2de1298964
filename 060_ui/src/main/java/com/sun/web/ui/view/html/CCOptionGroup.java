/*
 * A group of options under a label.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;

/**
 * An option that holds further options; its own label and value are those passed to the
 * constructor.
 */
public class CCOptionGroup extends CCOption {
    private final OptionList options = new OptionList();

    public CCOptionGroup(String label, String value) {
        super(label, value);
    }

    /**
     * Each call goes to the inner list; getOptions returns that list itself, not a copy.
     */
    public void add(Option option) { options.add(option); }
    public int size() { return options.size(); }
    public Option get(int index) { return options.get(index); }
    public OptionList getOptions() { return options; }
}
