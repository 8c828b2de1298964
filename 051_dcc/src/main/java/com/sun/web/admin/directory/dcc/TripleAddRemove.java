package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCStateData;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.orderedlist.CCOrderedListBase;

import java.util.HashMap;
import java.util.Map;

/**
 * OrderedListBase TripleAddRemove provides a set of user interface
 * components that is used to populate and re-order a multi-column list.
 * The column from which options can be added is called the source
 * column. The columns to which options can be added are called the
 * target columns.
 * <p>
 * Example of a TripleAddRemove component is shown below:
 * <p>
 * <PRE>
 *  Available            Selected
 *
 * |Opt1      |       --> |Opt2         |       <-- |Opt5        |
 * |Opt2      |       <-- |Opt3         |       --> |Opt6        |
 * |Opt3      |       --> |Opt1         |  ^        |Opt7        |
 * |Opt4      |           |             |  v        |            |
 *
 * </PRE>
 *
 */

public class TripleAddRemove extends CCOrderedListBase
    implements CCStateData {
    // child names
    public static final String ADD_BUTTON1 = "Add1Button";

    public static final String ADD_BUTTON2 = "Add2Button";
	
    public static final String ADD_BUTTON3 = "Add3Button";

    public static final String REMOVE_BUTTON1 = "Remove1Button";

    public static final String REMOVE_BUTTON2 = "Remove2Button";
	
    public static final String REMOVE_BUTTON3 = "Remove3Button";
	
    public static final String ADD_ALL = "AddAllButton";

    public static final String REMOVE_ALL = "RemoveAllButton";

    public static final String AVAILABLE_LISTBOX = "AvailableListBox";

    public static final String SELECTED_LISTBOX1 = "Selected1ListBox";

    public static final String SELECTED_LISTBOX2 = "Selected2ListBox";

    public static final String SELECTED_LISTBOX3 = "Selected3ListBox";

    public static final String AVAILABLE_TEXTFIELD = "AvailableTextField";
  
    public static final String SELECTED_TEXTFIELD1 = "Selected1TextField";

    public static final String SELECTED_TEXTFIELD2 = "Selected2TextField";

    public static final String SELECTED_TEXTFIELD3 = "Selected3TextField";


    /**
     * TripleAddRemove constructor.
     * @param parent parent container view
     * @param model TripleAddRemoveModel object
     * @param name TripleAddRemove object name
     */
    public TripleAddRemove(ContainerView parent,
			   TripleAddRemoveModel model,
			   String name) {
	// Binding the model as default lets display field values be stored in it.
	super(parent, model, name);

	// Do the observer/model relation
	setDefaultModel(model);
    }

    /**
     * Register child views
     */
    protected void registerChildren() {
	// Base children are registered first; the names below are added on top.
	super.registerChildren();

	registerChild(ADD_BUTTON1, CCButton.class);
	registerChild(ADD_BUTTON2, CCButton.class);
	registerChild(ADD_BUTTON3, CCButton.class);
	registerChild(REMOVE_BUTTON1, CCButton.class);
	registerChild(REMOVE_BUTTON2, CCButton.class);
	registerChild(REMOVE_BUTTON3, CCButton.class);
	registerChild(ADD_ALL, CCButton.class);
	registerChild(REMOVE_ALL, CCButton.class);
	registerChild(AVAILABLE_TEXTFIELD, HiddenField.class);
	registerChild(SELECTED_LISTBOX1, ListBox.class);
	registerChild(SELECTED_LISTBOX2, ListBox.class);
	registerChild(SELECTED_LISTBOX3, ListBox.class);
	registerChild(SELECTED_TEXTFIELD1, HiddenField.class);
	registerChild(SELECTED_TEXTFIELD2, HiddenField.class);
	registerChild(SELECTED_TEXTFIELD3, HiddenField.class);
    }

    /**
     * Create child views.
     * @param name child name
     * @return TripleAddRemove child view
     */
    protected View createChild(String name) {
	// Setup the child button view
	if (name.equals(ADD_BUTTON1) || name.equals(ADD_BUTTON2) || 
	    name.equals(ADD_BUTTON3) || name.equals(ADD_ALL)) {
	    CCButton child = new CCButton(this, name, null);
	    child.setDisabled(true);

	    return child;
	}
	// Setup the child button view
	else if (name.equals(REMOVE_BUTTON1) || name.equals(REMOVE_BUTTON2) ||
		 name.equals(REMOVE_BUTTON3) || name.equals(REMOVE_ALL)) {
	    CCButton child = new CCButton(this, name, null);
  	    child.setDisabled(true);
            
	    return child;
	}
	// Setup the child listbox views
	else if (name.equals(AVAILABLE_LISTBOX) || 
		 name.equals(SELECTED_LISTBOX1) ||
		 name.equals(SELECTED_LISTBOX2) ||
		 name.equals(SELECTED_LISTBOX3)) {
	    // AVAILABLE_LISTBOX is created here but only the three selected list boxes are registered
	    // above.
	    ListBox child = new ListBox(this, name, null);

	    return child;
	}
	// Setup the child hidden field views
	else if (name.equals(AVAILABLE_TEXTFIELD) ||
		 name.equals(SELECTED_TEXTFIELD1) ||
		 name.equals(SELECTED_TEXTFIELD2) ||
		 name.equals(SELECTED_TEXTFIELD3)) {
	    HiddenField child = new HiddenField(this, name, null);

	    return child;
	}

	return super.createChild(name);
    }

    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
	super.beginDisplay(event);
	
	// State is restored from the submitted values before the hidden fields are rewritten from the
	// model.
	restoreStateData();

	// Set the hidden fields to track state.
	setDisplayFieldValue(AVAILABLE_TEXTFIELD, getOptions
	(getModel().getAvailableOptionList()));
	setDisplayFieldValue(SELECTED_TEXTFIELD1, getOptions
	(getModel().getSelected1OptionList()));
	setDisplayFieldValue(SELECTED_TEXTFIELD2, getOptions
	(getModel().getSelected2OptionList()));
	setDisplayFieldValue(SELECTED_TEXTFIELD3, getOptions
	(getModel().getSelected3OptionList()));
    }

    // Methods from CCStateData Interface
    // ---------------------------------------------------------------------

    /**
     * From CCStateData interface. Returns the preserved instance state data
     * based on the current value of the instance state defined in the model.
     * <p>
     * @return this view bean's instance state data
     */
    public Map getStateData() {
	// Restore the instance state data from the model
	// so can return the latest instance state data
	restoreStateData();
	
	HashMap map = new HashMap();
	
	// Keys are list box names, while values are the serialized option strings.
	map.put(AVAILABLE_LISTBOX,
		getOptions(getModel().getAvailableOptionList()));
	map.put(SELECTED_LISTBOX1,
		getOptions(getModel().getSelected1OptionList()));
	map.put(SELECTED_LISTBOX2,
		getOptions(getModel().getSelected2OptionList()));
	map.put(SELECTED_LISTBOX3,
		getOptions(getModel().getSelected3OptionList()));

	return map;
    }
    
    /**
     * From CCStateData interface. Restore the view ListBox based on the
     * current value of the instance state defined in the model.
     * <p>
     * @see #setStateData(Map)
     * @see #resetStateData()
     */
    public void setStateData() {
	restoreStateData();
    }
    
    /**
     * From CCStateData interface. Called to restore the given instance state
     * Map data.
     * <p>
     * @param map to be restored as the instance state
     * @see #setStateData()
     */
    public void setStateData(Map map) {
	// Resets before the null check, so a null map still clears the available hidden field.
	resetStateData();

	if (map == null) {
	    CCDebug.trace1("State data map is null");
	    return;
	}

	// Set all the values
	getModel().setAvailableOptionList
	    (getOptions((String)map.get(AVAILABLE_LISTBOX)));
	getModel().setSelected1OptionList
	    (getOptions((String)map.get(SELECTED_LISTBOX1)));
	getModel().setSelected2OptionList
	    (getOptions((String)map.get(SELECTED_LISTBOX2)));
	getModel().setSelected3OptionList
	    (getOptions((String)map.get(SELECTED_LISTBOX3)));
    }
    
    //---------------------------------------------------------------------
    // Methods to Reset and Restore State Data
    //---------------------------------------------------------------------
    
    /**
     * Resets the view to its initial display state.
     * <p>
     */
    public void reset() {
	// Reset the available list
	resetStateData();
    }
    
    /**
     * Called to reset the instance state data in the view.
     * By clearing the hidden field of the available ListBox, you reset
     * the view.
     */
    public void resetStateData() {
	// Only need to reset the available view.
	setDisplayFieldValue(AVAILABLE_TEXTFIELD, null);
    }

    /**
     * Clears the hidden fields of the three selected lists.
     */
    public void resetSelectedData() {
	setDisplayFieldValue(SELECTED_TEXTFIELD1, null);
	setDisplayFieldValue(SELECTED_TEXTFIELD2, null);
	setDisplayFieldValue(SELECTED_TEXTFIELD3, null);
    }
 
    /**
     * Called to restore component from the its model embedded instance
     * state data.  The option lists submitted for this view are pulled
     * from the model and set back into it, provided at least one of them
     * exists.
     */
    public void restoreStateData() {
	// Only want to restore state if it has already been set.
	OptionList availableOption =
	    getModel().getAvailableOptionList(this);
	OptionList selectedOption1 =
	    getModel().getSelected1OptionList(this);
	OptionList selectedOption2 =
	    getModel().getSelected2OptionList(this);
	OptionList selectedOption3 =
	    getModel().getSelected3OptionList(this);

	// Save if any of them exist so model will be fully populated (set)
	if (availableOption != null || 
	    selectedOption1 != null ||
	    selectedOption2 != null ||
	    selectedOption3 != null) {

		// Set all the values
		getModel().setAvailableOptionList(availableOption);
		getModel().setSelected1OptionList(selectedOption1);
		getModel().setSelected2OptionList(selectedOption2);
		getModel().setSelected3OptionList(selectedOption3);
	    
	}
    }
    
    /**
     * This method returns if the allowAvailableMove flag is set.
     * This is a dummy method.
     * @return always <code>false</code>
     */
    public boolean isAllowAvailableMoveSet() {
	return false;
    }
    
    /**
     * This methods sets the <tt>allowAvailableMove</tt> flag for this list.
     * This is a dummy method; the flag is ignored.
     * @param flag ignored
     */
    public void setAllowAvailableMove(boolean flag) {
    }
    
    /**
     * This methods gets the <tt>allowAvailableMove</tt> flag for this list.
     * This is a dummy method.
     * @return always <code>false</code>
     */
    public boolean getAllowAvailableMove() {
	return false;
    }

    /**
     * This method returns if the sortOnAdd flag is set.
     * This is a dummy method.
     * @return always <code>true</code>
     */
    public boolean isSortOnAddSet() {
	return true;
    }
    
    /**
     * This methods sets the <tt>sortOnAdd</tt> flag for this list.
     * This is a dummy method; the flag is ignored.
     * @param flag ignored
     */
    public void setSortOnAdd(boolean flag) {
    }
    
    /**
     * This methods gets the <tt>sortOnAdd</tt> flag for this list.
     * This is a dummy method.
     * @return always <code>true</code>
     */
    public boolean getSortOnAdd() {
	return true;
    }
    
    /**
     * Returns associating <code>TripleAddRemoveModel</code>.
     * @return associating <code>TripleAddRemoveModel</code>.
     */
    public TripleAddRemoveModel getModel() {
	// Casts the inherited model field; the constructor only accepts a TripleAddRemoveModel.
	return (TripleAddRemoveModel)model;
    }
}
