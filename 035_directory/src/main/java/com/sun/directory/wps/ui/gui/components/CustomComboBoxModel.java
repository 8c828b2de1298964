package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.PSWResourceSet;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public abstract class CustomComboBoxModel extends AbstractListModel implements ComboBoxModel {


    /**
     * The item selected. While it is null, "None" is returned as the selection.
     */
    protected Object selectedItem = null;


    /**
     * The word used for 'NONE' value for ComboBox.
     */
    protected String NONE = PSWResourceSet.getString("general", "NONE_DEFINED");


    /**
     * Did the user select "None"?
     */
    public boolean isNoneSelected() {
        if(selectedItem == null){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Although the spec for ComboBoxModel says this can take any object if the object is null, change selectedItem to null.
     */
    public void setSelectedItem(Object anItem) {
        // Both branches store anItem, so null simply clears the selection to None.
        if(anItem != null){
            selectedItem = anItem;
        }else{
            selectedItem = null;
        }
    }


    /**
     * Override the getSelectedItem method so that I can return 'None' instead of null.
     */
    public Object getSelectedItem() {
        // Returns the localized None text rather than null, so callers must use isNoneSelected to
        // test for no selection.
        if(selectedItem == null){
            return NONE;
        }else{
            return selectedItem;
        }
    }

}
