/*
 * The model of an orderable list: the options in their chosen order, the list's label and where the
 * label stands, and how many rows the list shows.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.view.html.OptionList;

public class CCOrderableListModel {
    private OptionList selectedOptionList = new OptionList();
    private String selectedLabel;
    private String labelLocation;
    private int numRows;

    public OptionList getSelectedOptionList() { return selectedOptionList; }
    public void setSelectedOptionList(OptionList list) { selectedOptionList = list; }

    /** The order the page posted for the view (its field SelectedTextField, "label|value|label|value..."),
        else the model's list. */
    public OptionList getSelectedOptionList(com.sun.web.ui.view.orderablelist.CCOrderableList view) {
        javax.servlet.http.HttpServletRequest r = com.meltatra.jato.RequestManager.getRequest();
        // With no current request, the model's list is returned.
        String posted = r == null ? null : r.getParameter(view.getQualifiedName() + ".SelectedTextField");
        // A posted order is returned, not stored, so the model's own list stays as it was.
        if (posted == null) return selectedOptionList;
        OptionList list = new OptionList();
        // The -1 keeps trailing empty strings, so "a|" still gives the pair a and "". An empty
        // post gives an empty list rather than one stray label.
        String[] parts = posted.length() == 0 ? new String[0] : posted.split("\\|", -1);
        // A label left without a value is dropped: "a|1|b" yields the single option a with value
        // 1.
        for (int i = 0; i + 1 < parts.length; i += 2) list.add(parts[i], parts[i + 1]);
        return list;
    }
    public String getSelectedLabel() { return selectedLabel; }
    public void setSelectedLabel(String label) { selectedLabel = label; }
    public String getLabelLocation() { return labelLocation; }
    public void setLabelLocation(String location) { labelLocation = location; }
    /** The number of rows the list shows. */
    public int getNumRows() { return numRows; }
    public void setNumRows(int rows) { numRows = rows; }

    /** Empties the list. */
    public void clear() { selectedOptionList = new OptionList(); }
}
