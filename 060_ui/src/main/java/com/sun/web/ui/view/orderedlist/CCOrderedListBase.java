/*
 * The base of the ordered list components (lists whose options the user moves between list boxes in the browser):
 * its model, the selected list box with the hidden field the browser writes the list into ("label|value|..."),
 * and the reading and writing of that form. A component may be marked as failing validation.
 */
package com.sun.web.ui.view.orderedlist;

import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.model.CCOrderedListModelBase;

public class CCOrderedListBase extends RequestHandlingViewBase {
    public static final String SELECTED_LISTBOX = "SelectedListBox";
    public static final String SELECTED_TEXTFIELD = "SelectedTextField";

    protected CCOrderedListModelBase model;
    private boolean validationError;

    public CCOrderedListBase(ContainerView parent, CCOrderedListModelBase model, String name) {
        super(parent, name);
        this.model = model;
        // Called from the constructor. An override in a subclass runs before that subclass's own
        // fields are set.
        registerChildren();
    }

    public CCOrderedListModelBase getModel() { return model; }

    protected void registerChildren() {
        registerChild(SELECTED_LISTBOX, ListBox.class);
        registerChild(SELECTED_TEXTFIELD, HiddenField.class);
    }

    protected View createChild(String name) {
        // Both children start with no value.
        if (name.equals(SELECTED_LISTBOX)) return new ListBox(this, name, null);
        if (name.equals(SELECTED_TEXTFIELD)) return new HiddenField(this, name, null);
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /** Whether the component is shown as failing validation. */
    public boolean getValidationError() { return validationError; }
    public void setValidationError(boolean error) { validationError = error; }

    /** The options as the browser keeps them: "label|value|label|value..." (null for no list). */
    public String getOptions(OptionList options) {
        // A null list gives null, while an empty list gives "".
        if (options == null) return null;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            Option o = options.get(i);
            // Options (A,1) and (B,2) give "A|1|B|2".
            if (b.length() > 0) b.append('|');
            // Labels and values must not contain '|', or reading the text back pairs them wrongly.
            b.append(o.getLabel()).append('|').append(o.getValue());
        }
        return b.toString();
    }

    /** The options of a "label|value|label|value..." text (null for none). */
    public OptionList getOptions(String options) {
        // Empty text gives null, not an empty list, so an empty list written out reads back as
        // null.
        if (options == null || options.length() == 0) return null;
        OptionList list = new OptionList();
        // Limit -1 keeps trailing empty parts, so "A|" gives the option (A, "").
        String[] parts = options.split("\\|", -1);
        // A part left over at the end is dropped: "A|1|B" gives only (A, 1).
        for (int i = 0; i + 1 < parts.length; i += 2) list.add(parts[i], parts[i + 1]);
        return list;
    }
}
