/*
 * A pair of lists (available and selected) with add and remove buttons, moved in the browser; the lists come back
 * as "label|value|label|value" in the hidden fields AvailableTextField and SelectedTextField.
 */
package com.sun.web.ui.view.addremove;

import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCAddRemoveModelInterface;
import com.sun.web.ui.view.html.CCHiddenField;

public class CCAddRemove extends RequestHandlingViewBase {
    public static final String AVAILABLE_TEXTFIELD = "AvailableTextField";
    public static final String SELECTED_TEXTFIELD = "SelectedTextField";

    private CCAddRemoveModelInterface model;

    public CCAddRemove(View parent, CCAddRemoveModelInterface model, String name) {
        super(parent, name);
        this.model = model;
        // Both hidden fields are registered because the browser posts the moved lists back through
        // them.
        registerChild(AVAILABLE_TEXTFIELD, CCHiddenField.class);
        registerChild(SELECTED_TEXTFIELD, CCHiddenField.class);
    }

    public CCAddRemoveModelInterface getModel() { return model; }

    /**
     * This is false unless set.
     */
    private boolean sortOnAdd;

    /** Whether items moved to a list are sorted there. */
    public boolean getSortOnAdd() { return sortOnAdd; }
    public void setSortOnAdd(boolean sortOnAdd) { this.sortOnAdd = sortOnAdd; }

    /** Takes the lists the page posted (moved in the browser) into the model. */
    public void restoreStateData() {
        // Only a CCAddRemoveModel reads the posted lists. Any other model keeps its lists
        // unchanged.
        if (!(model instanceof com.sun.web.ui.model.CCAddRemoveModel)) return;
        com.sun.web.ui.model.CCAddRemoveModel m = (com.sun.web.ui.model.CCAddRemoveModel) model;
        com.meltatra.jato.view.html.OptionList available = m.getAvailableOptionList(this);
        com.meltatra.jato.view.html.OptionList selected = m.getSelectedOptionList(this);
        // A null list leaves that model list as it was, so one posted list can update alone.
        if (available != null) m.setAvailableOptionList(available);
        if (selected != null) m.setSelectedOptionList(selected);
    }

    /** Forgets the posted lists, so the model's lists are shown. */
    public void resetStateData() {
        setDisplayFieldValue(AVAILABLE_TEXTFIELD, null);
        setDisplayFieldValue(SELECTED_TEXTFIELD, null);
    }

    protected View createChild(String name) {
        if (name.equals(AVAILABLE_TEXTFIELD) || name.equals(SELECTED_TEXTFIELD)) {
            return new CCHiddenField(this, name, null);
        }
        // Only the two hidden fields are children. Any other name is refused.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
}
