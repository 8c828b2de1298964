/*
 * The model of an ordered list component (the add-remove list and its kin): the layout, the list boxes' size, the
 * component's label and where it stands, and the placeholder option that keeps an empty list box wide.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.view.html.Option;
import com.sun.web.ui.common.CCDebug;

/**
 * The getters fill in defaults ("horizontal", "10", 20, "left", "_"). Only label and selectedLabel
 * read back as null when unset.
 */
public class CCOrderedListModelBase extends DefaultModel {
    protected String selectedLabel = null;

    protected String orientation = null;

    /**
     * Held as text and handed back unparsed by getListboxHeight.
     */
    protected String listboxHeight = null;     //The number of rows of a list box.

    /**
     * -1 means unset. See isListboxWidthSet.
     */
    protected int listboxWidth = -1;

    protected String label = null;       //The descriptor for the Component

    protected String labelLocation = null;

    /**
     * This field is public, so it can be assigned without going through setDefaultOptionLabel.
     */
    public String defaultOptionLabel = null;

    /**
     * Returns the layout of the components; possible values: <CODE>vertical</CODE>, <CODE>horizontal</CODE>.
     *
     * @return the layout of the components.
     */
    public String getOrientation() {
        // An unset orientation reads as "horizontal".
        return (orientation != null) ? orientation : "horizontal";
    }
    /**
     * Sets the layout of the components; possible values: <CODE>vertical</CODE>, <CODE>horizontal</CODE>.
     * Other values are traced and ignored.
     *
     * @param value the layout of the components.
     */
    public void setOrientation(String value) {

        if (value != null) {
            // The value is stored lowercased, so "Vertical" is kept as "vertical". Null passes
            // through and resets to the default.
            value = value.toLowerCase();
            // The check runs after lowercasing. A rejected value leaves the earlier orientation in
            // place.
            if (!value.equals("vertical") && !value.equals("horizontal")) {
                CCDebug.trace1("Invalid parameter: " + value);
                return;
            }
        }

        // Note: The property value can be null. 
        orientation = value;
    }
    /**
     * Returns whether the listboxHeight is set; if not, the
     * default "10" is used.
     */
    public boolean isListboxHeightSet() {
        return (listboxHeight != null);
    }
    /**
     * Returns the height setting of the list box.
     *
     * @return the height setting of the list box.
     */
    public String getListboxHeight() {
        // The height is not checked to be numeric. Null falls back to "10".
        return isListboxHeightSet() ? listboxHeight : "10";
    }
    /**
     * Sets the list box height of the component.
     *
     * @param value the height of the List box
     */
    public void setListboxHeight(String value) {
        // Null makes the height unset again, so it reads as "10".
        listboxHeight = value;
    }
    /**
     * Returns whether the list box width is set
     */

    public boolean isListboxWidthSet() {
        // -1 is the unset marker and is the field's initial value.
        return (listboxWidth != -1);
    }
    /**
     * Returns the list box width of the component.
     *
     * @return the list box width .
     */
    public int getListboxWidth() {
        // The width never goes below 20. Unset gives 20, 15 gives 20, and 30 gives 30.
        int result = 20;
        if (isListboxWidthSet() && listboxWidth > 20) {
            result = listboxWidth;
        }
        return result;
    }
    /**
     * Sets the list box width of the component.
     * width is in number of characters to be displayed.
     *
     * @param value the width of the List box
     */
    public void setListboxWidth(int value) {
        // Any int is stored. -1 makes the width unset again, and anything up to 20 still reads as
        // 20.
        listboxWidth = value;
    }
    /**
     * Returns a placeholder option whose label repeats the default
     * option label once per list box column.
     */
    public Option getDefaultOption() {
        // The label repeats the default label once per column. With width 20 and no default label
        // set, this is 20 underscores. "ignoreMe" is the option value.
        String label = "";
        // The label's length is the width times the default label's length. Width 30 with default
        // label "ab" gives 60 characters.
        for (int i = 0; i < getListboxWidth(); i++) {
            label += getDefaultOptionLabel();
        }
        return new Option(label, "ignoreMe");
    }
    /**
     * Returns the default descriptor for the component
     * if no options are available
     *
     * @return the default descriptor for component
     */
    public String getDefaultOptionLabel() {
        // Falls back to "_" when no default label is set. This also reads the public field, so
        // direct assignments to it take effect here.
        return (defaultOptionLabel != null) ? defaultOptionLabel.substring(0) : "_";
    }
    /**
     * Sets the descriptor for default option.
     *
     * @param value the descriptor for default option
     */
    public void setDefaultOptionLabel(String value) {
        // Null brings back the "_" fallback.
        defaultOptionLabel = value;
    }
    /**
     * Returns the descriptor for component.
     *
     * @return the descriptor for component.
     */
    public String getLabel() {
        return label;
    }
    /**
     * Sets the descriptor for the component.
     *
     * @param value the descriptor for the component.
     */
    public void setLabel(String value) {
        // No default applies; an unset label reads as null.
        label = value;
    }
    /**
     * Returns whether the Label location is set; if not, the
     * default left location is used
     */
    public boolean isLabelLocationSet() {
        return (labelLocation != null);
    }
    /**
     * Returns the location of the string name in the component.
     *
     * @return the location of the string name in the component.
     */
    public String getLabelLocation() {
        // An unset label location reads as "left".
        return isLabelLocationSet() ? labelLocation : "left";
    }
    /**
     * Sets the location of the string name in the component.
     * possible values are: <CODE>above</CODE>, <CODE>left</CODE>.
     * Other values are traced and ignored.
     *
     * @param value the location of the string name in the component.
     */
    public void setLabelLocation(String value) {

        if (value != null) {
            // The value is stored lowercased. Null passes through and resets to the default.
            value = value.toLowerCase();

            // A rejected value leaves the earlier location in place.
            if (!value.equals("above") && !value.equals("left")) {
                CCDebug.trace1("Invalid parameter: " + value);
                return;
            }
        }

        // Note: The property value can be null. 
        labelLocation = value;
    }

    /**
     * Retrieves the selected options list label.
     *
     * @return The selected options list label.
     */
    public String getSelectedLabel() {
        return selectedLabel;
    }
    /**
     * Sets the selected options list label.
     *
     * @param label The selected options list label.
     */
    public void setSelectedLabel(String label) {
        selectedLabel = label;
    }
}
