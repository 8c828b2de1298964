package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * A ViewBean object that displays the Security Policy Configuration wizard
 * steps page.
 */

public class SecurityPolicyStepsViewBean extends ViewBeanBase {
    private static final String SCCS_ID =
	"%Z%%M%\t%I%\t%E% SMI";

    /** Page name */
    public static final String PAGE_NAME = "SecurityPolicySteps";

    /** Default URL */
    public static final String DEFAULT_DISPLAY_URL = 
	"/jsp/wizard/SecurityPolicySteps.jsp";

    // Child Names
    /** Child name for "Steps Header" */
    public static final String STEPS_HEADER = "StepsHeader";

    /** Child name for "One" */
    public static final String NUMBER_ONE = "One";

    /** Child name for "Steps One" */
    public static final String STEPS_ONE = "StepsOne";

    /** Child name for "Two" */
    public static final String NUMBER_TWO = "Two";

    /** Child name for "Steps Two" */
    public static final String STEPS_TWO = "StepsTwo";

    /**
     * Default constructor. Sets the page name and default display URL and
     * registers all child views.
     */
    public SecurityPolicyStepsViewBean() {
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
	// Each child name registered here needs a matching branch in createChild, or the base class is
	// asked to build it.
	registerChild(NUMBER_ONE, StaticTextField.class);
	registerChild(STEPS_ONE, StaticTextField.class);
	registerChild(NUMBER_TWO, StaticTextField.class);
	registerChild(STEPS_TWO, StaticTextField.class);
    }

    /** 
     * Overrides base class method. Instantiates child display fields defined
     * in <code>registerChildren()</code> method.
     */
    protected View createChild(String name) {
	if (name.equals(STEPS_HEADER))
	{
		// The third argument is the initial value, here a message key shared with the other wizard
		// steps pages.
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
		// Step text keys are specific to this wizard; the header and number keys are shared.
		return new StaticTextField(this, name,
			"wizard.securityPolicy.steps.one");
	}
	else if (name.equals(NUMBER_TWO))
	{
		return new StaticTextField(this, name,
			"wizard.steps.two");
	}
	else if (name.equals(STEPS_TWO))
	{
		return new StaticTextField(this, name,
			"wizard.securityPolicy.steps.two");
	}
	else
	{
	    // Unknown child name; let the base class handle it.
	    return super.createChild(name);
	}
    }
}
