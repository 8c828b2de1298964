/*
 * A list of options, one or several selected.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;

/**
 * A list box with setters that take plain types; setMultiple and resetStateData act through the
 * superclass's value and multi-select state.
 */
public class CCSelectableList extends com.meltatra.jato.view.html.ListBox {
    public CCSelectableList(View parent, String name, Object value) {
        super(parent, name, value);
    }

    /**
     * The forms with an OptionList pass it to the superclass along with the value.
     */
    public CCSelectableList(View parent, String name, Object value, OptionList options) {
        super(parent, name, value, options);
    }

    public CCSelectableList(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public CCSelectableList(View parent, Model model, String name, Object value, OptionList options) {
        super(parent, model, name, value, options);
    }

    /**
     * The row count as text, null until setSize runs; setSize(5) stores "5".
     */
    private String size;

    /**
     * setMultiple(true) is the same as calling setMultiSelect(true).
     */
    public void setMultiple(boolean multiple) { setMultiSelect(multiple); }
    /** Forgets the selection the last request posted. */
    public void resetStateData() { setValue(null); }
    /** The number of rows shown. */
    public String getSize() { return size; }
    public void setSize(int size) { this.size = String.valueOf(size); }
}
