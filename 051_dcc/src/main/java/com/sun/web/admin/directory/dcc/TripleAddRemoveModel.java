package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.model.CCOrderedListModelBase;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.orderedlist.CCOrderedListBase;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Model for a list box with one Available list and three Selected lists. The add-all, remove-all
 * and move up/down features are fixed off: their setters ignore input and their getters return
 * "false", false or null.
 */
public class TripleAddRemoveModel extends CCOrderedListModelBase
    implements Serializable {

    // Peripheral features
    private String _addBtnLabel = null;
    private String _rmvBtnLabel = null;
    
    private String _availableLabel = null;
    private String _selected1Label = null;
    private String _selected2Label = null;
    private String _selected3Label = null;
    
    private String _addErrorMsg = null;
    private String _addAllErrorMsg = null;
    private String _removeErrorMsg = null;
    private String _removeAllErrorMsg = null;
    
    /**
     * Stays -1 until setSelectedListBoxHeight is called.
     */
    private int _selectedListBoxHeight = -1;
        
    private OptionList _availableOptionList = null;
    private OptionList _selected1OptionList = null;
        private OptionList _selected2OptionList = null;
        private OptionList _selected3OptionList = null;
    private OptionList _disabledOptions = null;

    /**
     * Constructor
     */
	public TripleAddRemoveModel() {
        super();
    }
    
    /**
     * Gets the model for the <code>&lt;cc:cctriplechoice&gt;</code>tag.
     * @return The model for the &lt;cc:cctriplechoice&gt; tag
     */
    public OptionList getAvailableOptionList() {
        return _availableOptionList;
    }
    
    /**
     * Gets the model for the <code>&lt;cc:cctriplechoice&gt;</code>tag.
     * @param child The triple add/remove view
     * @return The model for the &lt;cc:cctriplechoice&gt; tag
     */
    public OptionList getAvailableOptionList(TripleAddRemove child) {

        // A null view gives a null list instead of an exception.
        OptionList list = null;
        if (child == null) {
            return list;
        }
        
        list = getOptions(child,"AvailableTextField");

        return list;
    }
    
    /**
     * Sets the height for the "Selected" listbox
     */
    public void setSelectedListBoxHeight(int height) {
        _selectedListBoxHeight = height;
    }

    /**
     * Gets the height for the "Selected" listbox
     */
    public int getSelectedListBoxHeight() {
        return _selectedListBoxHeight;
    }

    /**
     * Sets the model for the <code>&lt;cc:cctriplechoice&gt;</code>tag.
     * This list contains OptionList of options available to be selected.
     * @param list Options from the available list box of the
     * &lt;cc:cctriplechoice&gt; tag
     */
    public void setAvailableOptionList(OptionList list) {
        _availableOptionList = list;
    }

    /**
     * Gets the model for the <code>&lt;cc:cctriplechoice&gt;</code>tag.
     * This list contains OptionList of options in the Selected (First) list to be 
     * removed.
     * @return List of options fron the Selected (First) list box of the
     * &lt;cc:cctriplechoice&gt; tag
     */
    public OptionList getSelected1OptionList() {
        return _selected1OptionList;
    }

    public OptionList getSelected2OptionList() {
    	return _selected2OptionList;
    }
    
    public OptionList getSelected3OptionList() {
    	return _selected3OptionList;
    }
    /**
     * Gets the model for the <code>&lt;cc:cctriplechoice&gt;</code>tag.
     * This list contains the options read from the display field of the
     * Selected (First) list.
     */
    public OptionList getSelected1OptionList(TripleAddRemove child) {
    	
        // Unlike the Available variant, a null view is not checked here and fails inside
        // getOptions.
        OptionList list = null;
        list = getOptions(child,"Selected1TextField");
        
        return list;
    }
    
    public OptionList getSelected2OptionList(TripleAddRemove child) {
    	
        OptionList list = null;
        list = getOptions(child,"Selected2TextField");
        
        return list;
    }
    
    public OptionList getSelected3OptionList(TripleAddRemove child) {
    	
        OptionList list = null;
        list = getOptions(child,"Selected3TextField");
        
        return list;
    }
    /**
     * Sets the model for the <code>&lt;cc:cctriplechoice&gt;</code>tag.
     * This list contains Options in the Selected (First) list to be removed.
     * @param list List of options to the Selected (First) list box of the
     * &lt;cc:cctriplechoice&gt; tag
     */
    public void setSelected1OptionList(OptionList list) {
        _selected1OptionList = list;
    }

    /**
     * Sets the model for the <code>&lt;cc:cctriplechoice&gt;</code>tag.
     * This list contains Options in the Selected (Second) list to be removed.
     * @param list List of options to the Selected (Second) list box of the
     * &lt;cc:cctriplechoice&gt; tag
     */
    public void setSelected2OptionList(OptionList list) {
    	_selected2OptionList = list;
    }
    public void setSelected3OptionList(OptionList list) {
    	_selected3OptionList = list;
    }
    
    /**
     * Sets the header label of the Available list box.
     * @param label The header label of the available list box of the
     * &lt;cc:cctriplechoice&gt; tag.
     */
    public void setAvailableLabel(String label) {
        _availableLabel = label;
    }
    
    /**
     * Gets the header label of the available list box.
     * @return The header label of the available list box
     */
    public String getAvailableLabel() {
            return _availableLabel;
    }
    
    /**
     * Sets the header label of the Selected (First) list box.
     * @param label The header label of the Selected (First) list box of the
     * &lt;cc:cctriplechoice&gt; tag.
     */
    public void setSelected1Label(String label) {
        _selected1Label = label;
    }
    
    /**
     * Gets the header label of the Selected (First) list box.
     * @return The header label of the Selected (First) list box.
     */
    public String getSelected1Label() {
            return _selected1Label;
    }
    
    public void setSelected2Label(String label) {
    	_selected2Label = label;
    }
    
    public String getSelected2Label() {
    	return _selected2Label;
    }
    
    public void setSelected3Label(String label) {
    	_selected3Label = label;
    }
    
    public String getSelected3Label() {
    	return _selected3Label;
    }
    
    /**
     * Sets the disabled options.
     * @param options Contains options to be disabled. Options are matched
     * by their value strings.
     */
    public void setDisabledOptions(OptionList options) {
        _disabledOptions = options;
    }
   
	/** Sets the visibility of the Move Up and Move Down buttons for a component.
     * @param show Whether the Move Up and Move Down buttons should be visible.
     */
    public void setShowMoveUpDownButtons(String show) {}

    /**
     * Gets whether the Move Up and Move Down buttons are visible.
     * @return Whether the Move Up and Move Down buttons are visible.
     */
    public String getShowMoveUpDownButtons() {
        return "false";
    }
    
    /**
     * Gets whether the Move Up and Move Down buttons are set.
     * @return Whether the Move Up and Move Down buttons are set.
     */
    public boolean isShowMoveUpDownButtonsSet() {
        return false;
    }
    
    public String getAddBtnLabel( ) {
        return _addBtnLabel;
    }

    public void setAddBtnLabel(String label) {
        _addBtnLabel = label;
    }    

    public String getAddAllBtnLabel( ) {
        return null;
    }

    /**
     * Ignores its argument; getAddAllBtnLabel always returns null.
     */
    public void setAddAllBtnLabel(String label) {
    }    

    public String getRemoveBtnLabel( ) {
        return _rmvBtnLabel;
    }
    
    public void setRemoveBtnLabel (String label) {
        _rmvBtnLabel = label;
    }
    
    /**
     * Ignores its argument; getRemoveAllBtnLabel always returns null.
     */
    public void setRemoveAllBtnLabel (String label) {
    }
    
    public String getRemoveAllBtnLabel ( ) {
        return null;
    }

    public void setShowAddAllButton(String show) {
    }
    
    public String getShowAddAllButton() {
        return "false";
    }

    public boolean isShowAddAllButtonSet() {
        return false;
    }

    public void setShowRemoveAllButton(String show) {
    }
    
    public String getShowRemoveAllButton() {
        return "false";
    }

    public boolean isShowRemoveAllButtonSet() {
        return false;
    }
    
    /**
     * Sets the error message if there is no value choosen for the
     * add operation.
     * @param msg The error message if there is no value choosen for the
     * add operation.
     */
    public void setAddError(String msg) {
        _addErrorMsg = msg;
    }
    
    /**
     * Gets the error message if there is no value choosen for the
     * add operation.
     * @return The error message if there is no value choosen for the
     * add operation.
     */
    public String getAddError() {
            return _addErrorMsg;
    }
    
    /**
     * Sets the error message if there is no value in available list box
     * for the add all operation.
     * @param msg The error message if there is no value in available list
     * box for the addAll operation.
     */
    public void setAddAllError(String msg) {
        _addAllErrorMsg = msg;
    }
    
    /**
     * Gets the error message if there is no value in available list box
     * for the addAll operation.
     * @return The error message if there is no value in available list
     * box for the addAll operation.
     */
    public String getAddAllError() {
            return _addAllErrorMsg;
    }

    /**
     * Sets the error message if there is no value choosen for the
     * remove operation.
     * @param msg The error message if there is no value choosen for the
     * remove operation.
     */
    public void setRemoveError(String msg) {
        _removeErrorMsg = msg;
    }
    
    /**
     * Gets the error message if there is no value choosen for the remove
     * operation.
     * @return The error message if there is no value choosen for the remove
     * operation.
     */
    public String getRemoveError() {
            return _removeErrorMsg;
    }

    /**
     * Sets the error message if there is no value choosen for the
     * removeAll operation.
     * @param msg The error message if there is no value choosen for the
     * removeAll operation.
     */
    public void setRemoveAllError(String msg) {
        _removeAllErrorMsg = msg;
    }
    
    /**
     * Gets the error message if there is no value choosen for the removeAll
     * operation.
     * @return The error message if there is no value choosen for the removeAll
     * operation.
     */
    public String getRemoveAllError() {
            return _removeAllErrorMsg;
    }
    
    // Helper method to get option list of Available and Selected list box
    // Assumption: The list box field format is label|value|label|value...
    protected OptionList getOptions(CCOrderedListBase child,String fieldName) {
        
        OptionList newOptionList = null;

        String sOption = (String)child.getDisplayFieldValue(fieldName);
        // A value starting with a space or equal to the text "null" is treated as no data, so the
        // method returns null rather than an empty list.
        if((sOption != null) && !sOption.startsWith(" ") 
          && !sOption.equals("null")) {
            
            // Tokenize the sOption string based on the "|"
            StringTokenizer tmpStr = new StringTokenizer(sOption,"|");
            
            while (tmpStr.hasMoreTokens()){
                String label = tmpStr.nextToken();
                // Tokens are read in pairs, so an odd token count makes this second nextToken
                // throw NoSuchElementException; empty fields between two bars are skipped by
                // StringTokenizer and shift the pairing.
                String value = tmpStr.nextToken();        
                // Disabled state is decided by matching the option value, not its label, against
                // the list from setDisabledOptions.
                boolean disable = isDisabledOption(value);
                CCOption option = new CCOption(label,value,disable);
                // The list is created lazily, so callers must handle a null result even when the
                // field was present.
                if (newOptionList == null) {
                        newOptionList = new OptionList();
                }
                newOptionList.add(option);
            }
        } 
        return newOptionList;
    }
    
    /**
     * Returns false when no disabled options have been set.
     */
    private boolean isDisabledOption(String option) {
        boolean isDisabled = false;
        
        if (_disabledOptions != null) 
            isDisabled = _disabledOptions.hasValue(option); 
        
        return isDisabled;
    }
	
	/**
	 * Fixed so serialized instances stay compatible while the fields keep their shape.
	 */
	private static final long serialVersionUID = -2057404110069955408L;
}
