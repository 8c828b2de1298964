package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.RadioButtonGroup;
import com.sun.web.ui.common.CCAccessible;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCManageChild;
import com.sun.web.ui.common.CCStateData;

import java.util.HashMap;
import java.util.Map;

/**
 * Radio button group whose disabled flag and value survive a round trip through hidden request
 * parameters. Request attributes act as per-request flags, so an explicit setting made during the
 * request beats the submitted one.
 */
public class CCRadioButton extends RadioButtonGroup implements CCManageChild,
	CCStateData, CCAccessible {
    public static final String LAYOUT_HORIZONTAL = "horizontal";

    public static final String LAYOUT_VERTICAL = "vertical";

    public static final String CHILD_DISABLED_HIDDEN_FIELD = "DisabledHiddenField";

    public static final String CHILD_TITLE_ENABLED_HIDDEN_FIELD = "TitleEnabledHiddenField";

    public static final String CHILD_TITLE_DISABLED_HIDDEN_FIELD = "TitleDisabledHiddenField";

    public static final String CHILD_VALUE_DISABLED_HIDDEN_FIELD = "ValueDisabledHiddenField";

    // TODO - can we replace '.' w/ something more logical e.g. "$"

    private final String RESET_DISABLED_STATE = getQualifiedName()
	    + ".resetDisabledState";

    /**
     * The key includes the qualified name, so each group on a page has its own flag within the
     * request.
     */
    private final String RESET_STATE_DATA = getQualifiedName()
	    + ".resetStateData";

    // state data keys
    private static final String DISABLED = "disabled";

    /**
     * Value saved with the state and restored only when the group is disabled.
     */
    private static final String VALUE_DISABLED = "valueDisabled";

    // component properties
    private Boolean disabled = null;

    private Boolean dynamic = null;

    // set elementId
    private String elementId = null;

    // layout can be LAYOUT_HORIZONTAL or LAYOUT_VERTICAL depending on what
    // user has selected
    private String layout = null;

    // styleLevel can be 1, 2, or 3
    private String styleLevel = null;

    // title of the component
    private String title = null;

    // same as title above but used when component is disabled
    private String titleDisabled = null;

    // whether scripting characters in the shown value are escaped
    private Boolean escape = null;

    // Constructors
    public CCRadioButton(ContainerView parent, String name, Object value) {
	super(parent, name, value);
    }

    public CCRadioButton(ContainerView parent, String name, Object value,
	    OptionList list) {
	super(parent, name, value, list);
    }

    public CCRadioButton(ContainerView parent, String name, String label,
	    Object value) {
	super(parent, name, label, value);
    }

    public CCRadioButton(ContainerView parent, String name, String label,
	    Object value, OptionList list) {
	super(parent, name, label, value, list);
    }

    public CCRadioButton(View parent, Model model, String name, Object value) {
	super(parent, model, name, value);
    }

    public CCRadioButton(View parent, Model model, String name, Object value,
	    OptionList list) {
	super(parent, model, name, value, list);
    }

    public CCRadioButton(View parent, Model model, String name, String label,
	    Object value) {
	super(parent, model, name, label, value);
    }

    public CCRadioButton(View parent, Model model, String name, String label,
	    Object value, DisplayFieldDescriptor dfd) {
	super(parent, model, name, label, value, dfd);
    }

    public CCRadioButton(View parent, Model model, String name, String label,
	    Object value, OptionList options, DisplayFieldDescriptor dfd) {
	super(parent, model, name, label, value, options, dfd);
    }

    /**
     * returns true if layout is Horizontal, false otherwise
     * 
     * @return
     */
    public boolean isHorizontalLayout() {
	// A null layout counts as not horizontal.
	return (getLayout() != null) ? (getLayout().equals(LAYOUT_HORIZONTAL))
		: false;
    }

    /**
     * set the layout to Horizontal if passed parameter is true, vertical
     * otherwise
     * 
     * @param pHorizontal
     */
    public void setHorizontalLayout(boolean pHorizontal) {
	setLayout((pHorizontal) ? LAYOUT_HORIZONTAL : LAYOUT_VERTICAL);
    }

    /**
     * getChild method declaration
     * 
     * @param pName
     * @exception IllegalArgumentException
     * @return View
     */
    public View getChild(String pName) {
	View retVal = null;

	// hidden children are created as CCHiddenField from request parameters
	if (pName.equals(CHILD_DISABLED_HIDDEN_FIELD)
		|| pName.equals(CHILD_TITLE_ENABLED_HIDDEN_FIELD)
		|| pName.equals(CHILD_TITLE_DISABLED_HIDDEN_FIELD)
		|| pName.equals(CHILD_VALUE_DISABLED_HIDDEN_FIELD)) {
	    // A new field is built on every call, named under the parent container and filled from the
	    // request parameter "<qualified name>.<child>". It is not cached, so it always shows what
	    // was submitted. If the parameter is absent, its value is null.
	    CCHiddenField child = new CCHiddenField((ContainerView) getParent(),
		    getName() + "." + pName, getParameter(getQualifiedName()
			    + "." + pName));
	    retVal = child;
	} else {
	    throw new IllegalArgumentException("Invalid child name [" + pName
		    + "]");
	}

	return retVal;
    }

    /**
     * beginDisplay method declaration
     */
    public void beginDisplay() {
	restoreStateData();
    }

    /**
     * getStateData method declaration POST: Returns a Map containing
     * CCRadioButton state data
     * 
     * 
     * @returns Map
     */
    public Map getStateData() {
	// The value is stored whether or not the group is disabled. The disabled entry may be null
	// when it was never set.
	restoreStateData();

	HashMap state = new HashMap();

	state.put(DISABLED, getDisabled());
	state.put(VALUE_DISABLED, getValue());

	return state;
    }

    /**
     * setStateData method declaration POST: Given Map containing
     * CCRadioButton state data, sets CCRadioButton
     * 
     * @param map
     */
    public void setStateData(Map map) {
	// The flag is set before the map is read, so restoreStateData later in this request ignores
	// the hidden fields, even when the map is null.
	resetStateData();

	if (map == null) {
	    CCDebug.trace1("State data map is null");

	    return;
	}

	Boolean disabled = (Boolean) map.get(DISABLED);

	if (disabled != null) {
	    // This also sets the disabled-state flag for the request.
	    setDisabled(disabled.booleanValue());

	    // An enabled group keeps the value that was submitted.
	    if (disabled.booleanValue()) {
		// restore disabled value
		setValue(map.get(VALUE_DISABLED));
	    }
	}
    }

    // Flags in the request that the disabled state was set explicitly
    private void resetDisabledState() {
	setAttribute(RESET_DISABLED_STATE, new Boolean(true));
    }

    public void resetStateData() {
	setAttribute(RESET_STATE_DATA, new Boolean(true));
    }

    /**
     * POST: Ensures that this RadioButtonGroup contains the correct state
     * data
     */
    public void restoreStateData() {
	// Restoration is skipped for the rest of the request once resetStateData has run.
	Boolean reset = (Boolean) getAttribute(RESET_STATE_DATA);

	if (reset == null || reset.booleanValue() != true) {
	    Boolean disabled = null;
	    CCHiddenField disabledHiddenField = (CCHiddenField) getChild(CHILD_DISABLED_HIDDEN_FIELD);
	    Object disabledValue = disabledHiddenField.getValue();

	    if (disabledValue != null) {
		// Only "true", in any case, gives true; any other text gives false.
		disabled = new Boolean(disabledValue.toString());
	    }

	    // A disabled radio group is not submitted by the browser, so its value comes from the
	    // hidden field instead.
	    if (disabled != null && disabled.booleanValue()) {
		// restore disabled value
		setValue(((CCHiddenField) getChild(CHILD_VALUE_DISABLED_HIDDEN_FIELD))
			.getValue());
	    }

	    reset = (Boolean) getAttribute(RESET_DISABLED_STATE);

	    // A setDisabled call made earlier in this request wins over the submitted flag; the value
	    // above is restored regardless.
	    if (reset == null || reset.booleanValue() != true) {
		if (disabled != null) {
		    setDisabled(disabled.booleanValue());
		}
	    }
	}
    }

    /**
     * POST: Returns the the parameter value for given parameter
     * 
     * @param parameter
     * @returns Object
     */
    private Object getParameter(String parameter) {
	return getParentViewBean().getRequestContext().getRequest()
		.getParameter(parameter);
    }

    /**
     * POST: Returns the the attribute value for given parameter
     * 
     * @param name
     * @returns Object
     */
    private Object getAttribute(String name) {
	return getParentViewBean().getRequestContext().getRequest()
		.getAttribute(name);
    }

    /**
     * setAttribute method declaration
     * 
     * @param name
     * @param value
     */
    private void setAttribute(String name, Object value) {
	getParentViewBean().getRequestContext().getRequest().setAttribute(name,
		value);
    }

    public Boolean getDisabled() {
	return disabled;
    }

    private boolean visible = true;

    /** An invisible radio button group is not rendered. */
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public void setDisabled(boolean disabled) {
	// Marks the request so restoreStateData will not override this setting from the hidden field.
	resetDisabledState();
	this.disabled = new Boolean(disabled);
    }

    public Boolean getDynamic() {
	return dynamic;
    }

    public void setDynamic(boolean dynamic) {
	this.dynamic = new Boolean(dynamic);
    }

    public String getElementId() {
	return elementId;
    }

    public void setElementId(String elementId) {
	this.elementId = elementId;
    }

    public String getLayout() {
	return layout;
    }

    public void setLayout(String layout) {
	// If layout is set by user to null explicitly, it will be allowed.
	if (layout != null && !layout.equals(LAYOUT_HORIZONTAL)
		&& !layout.equals(LAYOUT_VERTICAL)) {
	    CCDebug.trace1("Invalid parameter: " + layout);
	    return;
	}

	this.layout = layout;
    }

    public String getStyleLevel() {
	return styleLevel;
    }

    public void setStyleLevel(String styleLevel) {
	// If styleLevel is set by user to null explicitly, it will be allowed.
	if (styleLevel != null && !styleLevel.equals("1")
		&& !styleLevel.equals("2") && !styleLevel.equals("3")) {
	    CCDebug.trace1("Invalid parameter: " + styleLevel);
	    return;
	}

	this.styleLevel = styleLevel;
    }

    public String getTitle() {
	return this.title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public String getTitleDisabled() {
	return this.titleDisabled;
    }

    public void setTitleDisabled(String titleDisabled) {
	this.titleDisabled = titleDisabled;
    }

    public Boolean getEscape() {
	return escape;
    }

    public void setEscape(boolean escape) {
	this.escape = new Boolean(escape);
    }
}
