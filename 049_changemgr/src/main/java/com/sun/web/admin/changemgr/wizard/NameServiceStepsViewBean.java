/*
 * Backs the Name Service steps JSP with a view bean that shows a header and two numbered step
 * texts. The constructor names the page, points it at its JSP and registers five static text
 * children. createChild then builds each child when asked, matching the name against the same
 * constants and giving the field a fixed key string as its value. Any other name goes to the
 * superclass.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class NameServiceStepsViewBean extends ViewBeanBase {

    private static final String SCCS_ID =
        "%Z%%M%\t%I%\t%E% SMI";

    // define constants for jsp page
    public static final String PAGE_NAME = "NameServiceSteps";
    public static final String DEFAULT_DISPLAY_URL = 
	"/jsp/wizard/NameServiceSteps.jsp";
    public static final String STEPS_HEADER = "StepsHeader";
    public static final String NUMBER_ONE = "One";
    public static final String STEPS_ONE = "StepsOne";
    public static final String NUMBER_TWO = "Two";
    public static final String STEPS_TWO = "StepsTwo";


    /*
     * Default Constructor.
     **/
    public NameServiceStepsViewBean() {

        // The page name goes to the superclass first, and the display URL is set before the
        // children are registered.
        super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // register children of this jsp
        registerChildren();

    }

    /*
     * Register children used by this view bean
     **/
    protected void registerChildren() {

	// Each name registered here needs a matching branch in createChild; without one, the request
	// falls through to the superclass.
	registerChild(STEPS_HEADER, StaticTextField.class);
	registerChild(NUMBER_ONE, StaticTextField.class);
	registerChild(STEPS_ONE, StaticTextField.class);
	registerChild(NUMBER_TWO, StaticTextField.class);
	registerChild(STEPS_TWO, StaticTextField.class);

    }

    /*
     * Insert children created by this view bean into the
     * jsp page using the name of the children.
     **/
    protected View createChild(String name) {

	// Each step pairs a number field with a text field, so "One" and "StepsOne" together render
	// the first step.
	if (name.equals(STEPS_HEADER)) {
	    return new StaticTextField(
		this,
		name,
		"wizard.steps.title");
	} else if (name.equals(NUMBER_ONE)) {
	    return new StaticTextField(
		this,
		name,
		"wizard.steps.one");
	} else if (name.equals(STEPS_ONE)) {
	    return new StaticTextField(
		this,
		name,
		"wizard.nameService.steps.one");
	} else if (name.equals(NUMBER_TWO)) {
	    return new StaticTextField(
		this,
		name,
		"wizard.steps.two");
	} else if (name.equals(STEPS_TWO)) {
	    return new StaticTextField(
		this,
		name,
		"wizard.nameService.steps.two");
	} else {
	    // Names not registered by this bean, such as any the base class itself manages, are
	    // resolved by ViewBeanBase.
	    return super.createChild(name);
	}

    }

}
