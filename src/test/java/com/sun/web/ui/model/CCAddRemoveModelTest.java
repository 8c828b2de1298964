/*
 * Checks that CCAddRemove, when restoring its state, splits the posted selected-list text into
 * label and value pairs on | and keeps an option whose value is empty.
 */
package com.sun.web.ui.model;

import static org.junit.Assert.assertEquals;

import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.view.addremove.CCAddRemove;
import org.junit.Test;

public class CCAddRemoveModelTest {
    @Test
    public void postedListKeepsAnOptionWithAnEmptyValue() {
        CCAddRemoveModel model = new CCAddRemoveModel();
        CCAddRemove view = new CCAddRemove(null, model, "AddRemove");
        // Labels and values alternate, so None||Web|web01 gives None with an empty value, then Web
        // with web01. A split that dropped empty pieces would instead pair None with Web.
        view.setDisplayFieldValue(CCAddRemove.SELECTED_TEXTFIELD, "None||Web|web01");
        view.restoreStateData();
        OptionList selected = model.getSelectedOptionList();
        assertEquals(2, selected.size());
        assertEquals("", selected.get(0).getValue());
        assertEquals("Web", selected.get(1).getLabel());
        assertEquals("web01", selected.get(1).getValue());
    }
}
