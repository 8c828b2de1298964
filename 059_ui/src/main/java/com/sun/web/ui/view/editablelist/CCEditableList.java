package com.sun.web.ui.view.editablelist;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.web.ui.common.CCStateData;
import com.sun.web.ui.model.CCEditableListModelInterface;
import com.sun.web.ui.view.html.CCButton;

import java.util.HashMap;
import java.util.Map;

/**
 * View for editing a list of label/value options, with add and delete buttons, a text field, a
 * list box and a hidden field. The hidden field carries the whole option list between requests as
 * one tab-separated string.
 */
public class CCEditableList extends RequestHandlingViewBase implements
        CCStateData {
    public static final String ADD_BUTTON = "addButton";

    public static final String DELETE_BUTTON = "deleteButton";

    public static final String LISTBOX = "listbox";

    public static final String TEXTFIELD = "textField";

    public static final String LISTBOXLABEL = "listboxLabel";

    public static final String TEXTBOXLABEL = "textboxLabel";

    public static final String SELECTED_TEXTFIELD = "selectedTextField";

    private CCEditableListModelInterface model = null;

    /**
     * Constructor declaration
     * 
     * @param parent
     * @param model
     * @param name
     */
    public CCEditableList(ContainerView parent,
	    CCEditableListModelInterface model, String name) {
	super(parent, name);

	setModel(model);

	registerChildren();
    }

    /**
     * registerChildren method declaration.
     */
    protected void registerChildren() {
	registerChild(ADD_BUTTON,
		CCButton.class);
	registerChild(DELETE_BUTTON,
		CCButton.class);
	registerChild(TEXTFIELD,
		TextField.class);
	registerChild(LISTBOX,
		ListBox.class);
	registerChild(SELECTED_TEXTFIELD,
		HiddenField.class);

    }

    /**
     * createChild method declaration.
     * 
     * @param name
     * @returns View
     */
    protected View createChild(String name) {
	View retVal = null;

	if (name.equals(ADD_BUTTON)) {
	    retVal = new CCButton(this, name, null);

	} else if (name.equals(DELETE_BUTTON)) {
	    // The delete button starts disabled.
	    retVal = new CCButton(this, name, null);
	    ((CCButton) retVal).setDisabled(true);

	} else if (name.equals(LISTBOX)) {
	    retVal = new ListBox(this, name, null);

	} else if (name.equals(TEXTFIELD)) {
	    retVal = new TextField(this, name, null);

	} else if (name.equals(SELECTED_TEXTFIELD)) {
	    retVal = new HiddenField(this, name, null);

	} else if (name.equals(LISTBOXLABEL) || name.equals(TEXTBOXLABEL)) {
	    retVal = new StaticTextField(this, name, null);

	} else {
	    throw new IllegalArgumentException("Invalid child name [" + name
		    + "]");
	}

	return retVal;
    }

    /**
     * Executes in request handling phase, before invocation of JATO event
     * handler method.
     * 
     * @param event
     *                display event
     * @exception ModelControlException
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
	super.beginDisplay(event);

	// The model is refreshed from this view first, so the hidden field is written from the current
	// options rather than stale ones.
	restoreStateData();

	// Pass the current option list through the hidden field.
	setDisplayFieldValue(SELECTED_TEXTFIELD,
		getOptions(getModel().getOptionList()));
	setDisplayFieldValue(LISTBOX, ".");
    }

    /**
     * getStateData method declaration POST: Returns a Map containing
     * CCEditableList state data
     * 
     * 
     * @returns Map
     */
    public Map getStateData() {
	// The state map holds one entry, keyed LISTBOX, whose value is the tab-separated label/value
	// string.
	restoreStateData();

	HashMap state = new HashMap();

	state.put(LISTBOX, getOptions(getModel().getOptionList()));

	return state;
    }

    /**
     * setStateData method declaration POST: Given Map containing
     * CCEditableList state data, sets CCEditableList
     * 
     * @param map
     */
    public void setStateData(Map map) {
	// The hidden field is cleared even when the map is null; in that case the model's option list
	// is left as it was.
	resetStateData();

	if (map == null) {
	    return;
	}

	getModel().setOptionList(
		getOptions((String) map.get(LISTBOX)));
    }

    /**
     * resetStateData method declaration
     */
    public void resetStateData() {
	setDisplayFieldValue(SELECTED_TEXTFIELD, null);
    }

    /**
     * restoreStateData method declaration
     */
    public void restoreStateData() {
	// The model's list is replaced only when this returns non-null, so a missing list keeps the
	// existing options.
	OptionList options = getModel().getOptionList(this);
	if (options != null) {
	    getModel().setOptionList(options);
	}
    }

    /**
     * getModel method declaration
     * 
     * @returns CCEditableListModelInterface
     */
    public CCEditableListModelInterface getModel() {
	return model;
    }

    /**
     * POST: Converts a tab separated String of label/value pairs to an
     * OptionList
     * 
     * @param options
     * @returns OptionList
     */
    protected OptionList getOptions(String options) {
	if (options == null) {
	    return null;
	}

	// Tokens alternate label then value. "Red\tr\tGreen\tg" gives labels {Red, Green} and values
	// {r, g}; an empty string gives an empty OptionList. Both array sizes use the token count,
	// with empty tokens kept.
	String[] tokens = options.split("\t", -1);
	String labels[] = new String[tokens.length / 2];
	String values[] = new String[tokens.length / 2];

	for (int i = 0; i < labels.length; i++) {
	    labels[i] = tokens[2 * i];
	    values[i] = tokens[2 * i + 1];
	}

	return new OptionList(labels, values);
    }

    /**
     * Converts an OptionList to a tab separated String of label/value pairs
     * 
     * @param options
     * @returns String
     */
    protected String getOptions(OptionList options) {
	// Null options are skipped, and a tab goes only between pairs. A null or all-null list gives
	// "", which converts back to an empty list.
	NonSyncStringBuffer sb = new NonSyncStringBuffer();

	if (options != null) {
	    for (int i = 0; i < options.size(); i++) {
		Option option = options.get(i);
		if (option != null) {
		    if (sb.length() > 0) {
			sb.append("\t");
		    }
		    sb.append(option.getLabel()).append("\t").append(
			    option.getValue());
		}
	    }
	}

	return sb.toString();
    }

    /**
     * setModel method declaration
     * 
     * @param model
     * @exception IllegalArgumentException
     */
    public void setModel(CCEditableListModelInterface model)
	    throws IllegalArgumentException {
	// Every other method uses the model without a null check, so null is refused here and the
	// constructor fails early.
	if (model == null) {
	    throw new IllegalArgumentException("Invalid parameter.");
	}

	this.model = model;
    }






}
