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
