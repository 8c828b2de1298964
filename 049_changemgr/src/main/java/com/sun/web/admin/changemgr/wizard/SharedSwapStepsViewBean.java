package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * A ViewBean object that displays the Shared Swap Configuration wizard steps 
 * page.
 */

public class SharedSwapStepsViewBean extends ViewBeanBase {
    private static final String SCCS_ID =
	"%Z%%M%\t%I%\t%E% SMI";

    /** Page name */
    public static final String PAGE_NAME = "SharedSwapSteps";

    /** Default URL */
    public static final String DEFAULT_DISPLAY_URL = 
	"/jsp/wizard/SharedSwapSteps.jsp";

    // Child Names
    /** Child name for "Steps Header" */
    public static final String STEPS_HEADER = "StepsHeader";

    /** Child name for "One" */
    public static final String NUMBER_ONE = "One";

    /** Child name for "Steps One" */
    public static final String STEPS_ONE = "StepsOne";

    /**
     * Default constructor. Sets the page name and default display URL and
     * registers all child views.
     */
    public SharedSwapStepsViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

    /**
     * Overrides base class method. Registers all existing class members with
     * parent view. This method must be called from within the constructor.
     */
    protected void registerChildren() {
	// Register header child 
	registerChild(STEPS_HEADER, StaticTextField.class);
	// The steps page has only one step, so it lists a single number and text pair.
	registerChild(NUMBER_ONE, StaticTextField.class);
	registerChild(STEPS_ONE, StaticTextField.class);
    }

    /** 
     * Overrides base class method. Instantiates child display fields defined
     * in <code>registerChildren()</code> method.
     */
    protected View createChild(String name) {
	if (name.equals(STEPS_HEADER))
	{
		// This uses the same shared header key as the other wizard steps pages.
		return new StaticTextField(this, name,
			"wizard.steps.title");
	}
	else if (name.equals(NUMBER_ONE))
	{
		return new StaticTextField(this, name,
			"wizard.steps.one");
	}
	else if (name.equals(STEPS_ONE))
	{
		// The single step reuses the panel title key as its text.
		return new StaticTextField(this, name,
			"wizard.sharedSwap.title");
	}
	else
	{
	    // Unknown child name; let the base class handle it.
	    return super.createChild(name);
	}
    }
}
