/*
 * The model of an editable list. The page posts the list in the view's hidden field selectedTextField as
 * "label<TAB>value<TAB>label<TAB>value...".
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.view.editablelist.CCEditableList;

public class CCEditableListModel extends DefaultModel implements CCEditableListModelInterface {
    private OptionList optionList = new OptionList();

    public CCEditableListModel() {
    }

    private String addBtnLabel;
    private String removeBtnLabel;
    private String label;
    private String labelLocation;

    public String getAddBtnLabel() { return addBtnLabel; }
    public void setAddBtnLabel(String v) { addBtnLabel = v; }
    public String getRemoveBtnLabel() { return removeBtnLabel; }
    public void setRemoveBtnLabel(String v) { removeBtnLabel = v; }
    public String getLabel() { return label; }
    public void setLabel(String v) { label = v; }
    /** Where the list's label stands: "above" or beside it. */
    public String getLabelLocation() { return labelLocation; }
    public void setLabelLocation(String v) { labelLocation = v; }

    public OptionList getOptionList() { return optionList; }
    public void setOptionList(OptionList options) { optionList = options; }

    /** The list the page posted, or null when it posted none. */
    public OptionList getOptionList(CCEditableList view) {
        Object posted = view.getDisplayFieldValue(CCEditableList.SELECTED_TEXTFIELD);
        // Null means the field was not posted, unlike an empty string, which gives an empty list.
        if (posted == null) return null;
        OptionList list = new OptionList();
        String s = posted.toString();
        if (s.length() == 0) return list;
        // The limit -1 keeps trailing empty strings, so "A\t" still yields label A with an empty
        // value.
        String[] parts = s.split("\t", -1);
        // Pairs are read two at a time; a last label with no value is dropped, e.g. "A\ta\tB"
        // gives only (A, a).
        for (int i = 0; i + 1 < parts.length; i += 2) list.add(parts[i], parts[i + 1]);
        return list;
    }
}
