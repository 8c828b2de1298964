/*
 * The model of an editable list: its options, and reading back the list as the page posted it.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.view.editablelist.CCEditableList;

public interface CCEditableListModelInterface extends Model {
    OptionList getOptionList();
    void setOptionList(OptionList options);
    /**
     * Reads the page's posted list from the view rather than the options stored in the model.
     */
    OptionList getOptionList(CCEditableList view);
}
