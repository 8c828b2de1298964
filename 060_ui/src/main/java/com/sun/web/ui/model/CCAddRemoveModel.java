package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.view.addremove.CCAddRemove;

import java.io.Serializable;

/**
 * Model for an add/remove component. The string flags use null to mean "not set", and their
 * getters supply the defaults. The "is...Set" methods report only whether a value was given, not
 * what it is.
 */
public class CCAddRemoveModel
        extends CCOrderedListModelBase
        implements CCAddRemoveModelInterface, Serializable {
    private static final long serialVersionUID =
            -2057404110069955408L;

    /**
     * Creates a new instance of CCAddRemoveModel
     */
    public CCAddRemoveModel() {
        // The full constructor calls this(), so both constructors run the same trace setup.
        CCDebug.initTrace();
    }

    /**
     * Creates a new instance of CCAddRemoveModel.
     *
     * @param orientation              Layout of the component; can be "vertical" or "horizontal". Default value is "horizontal".
     * @param showMoveUpDownButtonFlag Specifies whether the Move Up/Move Down button should be displayed. Valid values are "true" and "false". Default value is "true".
     * @param listboxHeight            Default number of rows to display in the listbox. Default value is "10".
     * @param listboxWidth             Default number of columns to display in the listbox. Values of 20 or less result in 20.
     * @param availableOptionList      Default list of available options to choose from in the listbox.
     * @param selectedOptionList       Default list of options that have already been selected.
     * @param label                    Label for the component. Default value is "no default".
     * @param labelLocation            Location of the label; can be "above" or "left". Default value is "left".
     */
    public CCAddRemoveModel(String orientation,
                            String showMoveUpDownButtonFlag,
                            String listboxHeight, int listboxWidth,
                            OptionList availableOptionList,
                            OptionList selectedOptionList, String label,
                            String labelLocation) {
        // The assignments below skip the setters. Orientation, label location and the move flag
        // passed here are stored without validation or lowercasing, and any width passed counts as
        // set, including values of 20 or less.
        this();
        this.orientation = orientation;
        this.showMoveUpDownButtonsFlag = showMoveUpDownButtonFlag;
        this.listboxHeight = listboxHeight;
        this.listboxWidth = listboxWidth;
        this.availableOptionList = availableOptionList;
        this.selectedOptionList = selectedOptionList;
        this.label = label;
        this.labelLocation = labelLocation;
    }

    /**
     * Returns an instance of the OptionList.
     *
     * @return an instance of the OptionList
     */
    public OptionList getAvailableOptionList() {
        return availableOptionList;
    }

    /**
     * Reads the view's "AvailableTextField" child rather than the stored availableOptionList. A
     * null view is traced and yields null.
     */
    public OptionList getAvailableOptionList(CCAddRemove view) {
        if (view == null) {
            CCDebug.trace1("Container view is null.");
            return null;
        }
        return getOptions(view, "AvailableTextField");
    }


    /**
     * Sets the <code>CCAddRemoveModel<code> with the specified list options.
     *
     * @param value The list of items to set
     */
    public void setAvailableOptionList(OptionList value) {
        availableOptionList = value;
    }


    /**
     * Returns an instance of the OptionList.
     *
     * @return an instance of the OptionList
     */
    public OptionList getSelectedOptionList() {
        return selectedOptionList;
    }

    /**
     * Reads the view's "SelectedTextField" child rather than the stored selectedOptionList. A null
     * view is traced and yields null.
     */
    public OptionList getSelectedOptionList(CCAddRemove view) {
        if (view == null) {
            CCDebug.trace1("Container view is null.");
            return null;
        }
        return getOptions(view, "SelectedTextField");
    }

    // Parses the child's "label|value|label|value..." text into an option list.
    private OptionList getOptions(CCAddRemove view, String child) {
        OptionList newOptionList = null;
        String[] newLabels = null;
        String[] newValues = null;
        // The field value is cast to String, so the child must hold a String or null.
        String value = (String) view.getDisplayFieldValue(child);
        // A null value, a value with a leading space, or the literal text "null" means no list.
        // The result is then null, not an empty OptionList.
        if (value == null || value.startsWith(" ") || value.equals("null")) {
            return newOptionList;
        }

        int k = 0;
        // Empty tokens are kept, so "a||b|c" gives labels {a, b} and values {"", c}.
        String[] tokens = value.split("\\|", -1);
        // Integer division: "A|1|B|2" has 4 tokens, giving 2 entries with labels {A, B} and values
        // {1, 2}.
        int valueLen = tokens.length / 2;
        newValues = new String[valueLen];
        newLabels = new String[valueLen];
        while (k < valueLen) {
            newLabels[k] = tokens[2 * k];
            newValues[k] = tokens[2 * k + 1];
            k++;
        }
        newOptionList = new OptionList(newLabels, newValues);
        return newOptionList;
    }


    /**
     * Sets the <code>CCAddRemoveModel<code> with the specified list options.
     *
     * @param value The list of items to set
     */
    public void setSelectedOptionList(OptionList value) {
        selectedOptionList = value;
    }




    /**
     * Returns true if the flag for the Move Up and Move Down buttons is set.
     *
     * @return true if set
     */
    public boolean isShowMoveUpDownButtonsSet() {
        // True for any stored value, including "false". This checks presence, not whether the
        // buttons are shown.
        return showMoveUpDownButtonsFlag != null;
    }

    /**
     * Sets the property for the Move Up and Move Down buttons to be displayed.
     *
     * @param value value to set for the Move Up and Down button flag.
     */
    public void setShowMoveUpDownButtons(String value) {

        // Only valid values are "true" or "false"; invalid values are traced and ignored.
        if ((value != null) && (!value.toLowerCase().equals("true")) &&
                (!value.toLowerCase().equals("false"))) {
            // The check ignores case, but the value is stored as given.
            CCDebug.trace1("Invalid parameter: " + value);
            return;
        }

        // Note: The property value can be null. 
        showMoveUpDownButtonsFlag = value;
    }

    /**
     * Returns a flag specifying whether the move Up and down is Displayed.
     *
     * @return a flag specifying whether the Move Up and down button will be displayed.
     */
    public String getShowMoveUpDownButtons() {
        // Returns the stored string unchanged, so a value set as "TRUE" comes back as "TRUE".
        // Unset reads as "true".
        return (showMoveUpDownButtonsFlag == null) ? "true" : showMoveUpDownButtonsFlag;
    }

    /**
     * Returns the label for Add button.
     *
     * @return the label for Add button.
     */
    public String getAddBtnLabel() {
        return addBtnLabel;
    }

    /**
     * Sets the label for Add button.
     *
     * @param value the label for Add button.
     */
    public void setAddBtnLabel(String value) {
        addBtnLabel = value;
    }

    /**
     * Returns the label for Add All button.
     *
     * @return the label for Add All button.
     */
    public String getAddAllBtnLabel() {
        return addAllBtnLabel;
    }

    /**
     * Sets the label for Add All button.
     *
     * @param value the label for Add All button.
     */
    public void setAddAllBtnLabel(String value) {
        addAllBtnLabel = value;
    }

    /**
     * Returns the label for Remove button.
     *
     * @return the label for Remove button.
     */
    public String getRemoveBtnLabel() {
        return rmvBtnLabel;
    }

    /**
     * Sets the label for Remove button.
     *
     * @param value the label for Remove button.
     */
    public void setRemoveBtnLabel(String value) {
        rmvBtnLabel = value;
    }

    /**
     * Sets the label for Remove All button.
     *
     * @param value the label for Remove All button.
     */
    public void setRemoveAllBtnLabel(String value) {
        rmvAllBtnLabel = value;
    }

    /**
     * Returns the label for Remove All button.
     *
     * @return the label for Remove All button.
     */
    public String getRemoveAllBtnLabel() {
        return rmvAllBtnLabel;
    }

    /**
     * Returns the label for Move Up button.
     *
     * @return the label for Move Up button.
     */
    public String getMoveUpBtnLabel() {
        return mvUpBtnLabel;
    }

    /**
     * Sets the label for Move Up button.
     *
     * @param value the label for Move Up button.
     */
    public void setMoveUpBtnLabel(String value) {
        mvUpBtnLabel = value;
    }

    /**
     * Returns the label for Move Down button.
     *
     * @return the label for Move Down button.
     */
    public String getMoveDownBtnLabel() {
        return mvDownBtnLabel;
    }

    /**
     * Sets the label for Move Down button.
     *
     * @param value the label for Move Down button.
     */
    public void setMoveDownBtnLabel(String value) {
        mvDownBtnLabel = value;
    }















    /**
     * Sets the property to specify if the "Add All" button needs to be displayed.
     *
     * @param value the "Add All" flag.
     */
    public void setShowAddAllButton(String value) {

        // Only valid values are "true" or "false"; invalid values are traced and ignored.
        if ((value != null) && (!value.toLowerCase().equals("true")) &&
                (!value.toLowerCase().equals("false"))) {
            CCDebug.trace1("Invalid parameter: " + value);
            return;
        }

        // Note: The property value can be null. 
        showAddAllButton = value;
    }

    /**
     * Returns the property showAddAllButton if set, otherwise <CODE>true</CODE> is returned.
     *
     * @return the showAddAllButton flag, or "true" if not set
     * @see #isShowAddAllButtonSet
     */
    public String getShowAddAllButton() {
        // Unset reads as "true". A set value keeps its original case.
        return (showAddAllButton == null) ? "true" : showAddAllButton;
    }

    /**
     * Returns true if the showAddAllButton is set, otherwise returns
     * false.
     *
     * @return true if the showAddAllButton is set
     */
    public boolean isShowAddAllButtonSet() {
        return (showAddAllButton != null);
    }

    /**
     * Returns true if the Orientation is set, otherwise returns
     * false.
     *
     * @return true if the Orientation is set
     */
    public boolean isOrientationSet() {
        return (orientation != null);
    }

    /**
     * Sets the property to specify if the "Remove All" button needs to be displayed.
     *
     * @param value the "Remove All" flag.
     */
    public void setShowRemoveAllButton(String value) {

        // Only valid values are "true" or "false"; invalid values are traced and ignored.
        if ((value != null) && (!value.toLowerCase().equals("true")) &&
                (!value.toLowerCase().equals("false"))) {
            CCDebug.trace1("Invalid parameter: " + value);
            return;
        }

        // Note: The property value can be null. 
        showRemoveAllButton = value;
    }

    /**
     * Returns the property showRemoveAllButton if set, otherwise <CODE>true</CODE> is returned.
     *
     * @return the showRemoveAllButton flag, or "true" if not set
     * @see #isShowRemoveAllButtonSet
     */
    public String getShowRemoveAllButton() {
        // Unset reads as "true". A set value keeps its original case.
        return (showRemoveAllButton == null) ? "true" : showRemoveAllButton;
    }

    /**
     * Returns true if the showRemoveAllButton is set, otherwise returns
     * false.
     *
     * @return true if the showRemoveAllButton is set
     */
    public boolean isShowRemoveAllButtonSet() {
        return (showRemoveAllButton != null);
    }

    /**
     * Sets the available options list label.
     *
     * @param label The available options list label.
     */
    public void setAvailableLabel(String label) {
        availableLabel = label;
    }

    /**
     * Retrieves the available options list label.
     *
     * @return The available options list label.
     */
    public String getAvailableLabel() {
        return availableLabel;
    }



    /**
     * Sets the error message for no options selected.
     *
     * @param msg The error message for no options selected.
     */
    public void setAddError(String msg) {
        addErrorMsg = msg;
    }

    /**
     * Retrieves the error message for no options selected.
     *
     * @return The error message for no options selected.
     */
    public String getAddError() {
        return addErrorMsg;
    }

    /**
     * Sets the error message for no options available to add.
     *
     * @param msg The error message for no options available to add when Add All
     *            button is clicked.
     */
    public void setAddAllError(String msg) {
        addAllErrorMsg = msg;
    }

    /**
     * Retrieves the error message for no options available to add when Add All
     * button is clicked.
     *
     * @return The error message for no options available to add.
     */
    public String getAddAllError() {
        return addAllErrorMsg;
    }

    /**
     * Sets the error message for no options selected to be moved to the Available
     * options list.
     *
     * @param msg The error message for no options selected to be removed.
     */
    public void setRemoveError(String msg) {
        removeErrorMsg = msg;
    }

    /**
     * Retrieves the error message for no options selected.
     *
     * @return The error message for no options selected.
     */
    public String getRemoveError() {
        return removeErrorMsg;
    }

    /**
     * Sets the error message for no options selected to be moved to the Available
     * options list when Remove All button is clicked.
     *
     * @param msg The error message for no options selected to be removed.
     */
    public void setRemoveAllError(String msg) {
        removeAllErrorMsg = msg;
    }

    /**
     * Retrieves the error message for no options selected when Remove All
     * button is clicked.
     *
     * @return The error message for no options selected.
     */
    public String getRemoveAllError() {
        return removeAllErrorMsg;
    }

    /**
     * Sets the error message for no options selected.
     *
     * @param msg The error message for no options selected when Move Up/Move
     *            Down/Reorder button is clicked.
     */
    public void setMoveError(String msg) {
        moveErrorMsg = msg;
    }

    /**
     * Retrieves the error message for no options selected.
     *
     * @return The error message for no options selected.
     */
    public String getMoveError() {
        return moveErrorMsg;
    }


    //The orientation property.

    //The flag specifying whether to show move up & down buttons
    private String showMoveUpDownButtonsFlag = null;

    // The button labels.
    private String addBtnLabel = null;
    private String addAllBtnLabel = null;
    private String rmvBtnLabel = null;
    private String rmvAllBtnLabel = null;
    private String mvUpBtnLabel = null;
    private String mvDownBtnLabel = null;

    // The labels for the available and selected options Labels
    private String availableLabel = null;


    // Error messages for Add, Remove and Move functions
    private String addErrorMsg = null;
    private String addAllErrorMsg = null;
    private String removeErrorMsg = null;
    private String removeAllErrorMsg = null;
    private String moveErrorMsg = null;



    // The flag to turn off the "Add All" Button
    private String showAddAllButton = null;

    // The flag to turn off the "Remove All" Button
    private String showRemoveAllButton = null;


    private OptionList availableOptionList = null;       //The available options list.
    private OptionList selectedOptionList = null;       //The selected options list.



}
