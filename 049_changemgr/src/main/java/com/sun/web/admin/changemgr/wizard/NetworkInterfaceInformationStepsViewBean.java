/*
 * Backs the Network Interface Information steps JSP with a view bean that shows a header and three
 * numbered step texts. The constructor passes the page name up, sets the JSP to display and
 * registers seven static text children by name. When the framework asks for a child, createChild
 * compares the name with the same constants and builds a StaticTextField whose value is a fixed
 * key string. Names it does not know are passed to the superclass. Adding a step means adding a
 * constant, a registerChild call and a createChild branch together.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class NetworkInterfaceInformationStepsViewBean extends ViewBeanBase {

    private static final String SCCS_ID =
        "%Z%%M%\t%I%\t%E% SMI";

    // define constants for jsp page
    public static final String PAGE_NAME = "NetworkInterfaceInformationSteps";
    public static final String DEFAULT_DISPLAY_URL = 
	"/jsp/wizard/NetworkInterfaceInformationSteps.jsp";
    public static final String STEPS_HEADER = "StepsHeader";
    public static final String NUMBER_ONE = "One";
    public static final String STEPS_ONE = "StepsOne";
    public static final String NUMBER_TWO = "Two";
    public static final String STEPS_TWO = "StepsTwo";
    public static final String NUMBER_THREE = "Three";
    public static final String STEPS_THREE = "StepsThree";


    /*
     * Default Constructor.
     **/
    public NetworkInterfaceInformationStepsViewBean() {

        // Java requires the superclass constructor to run first, and the page name is then fixed
        // for this bean.
        super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // register children of this jsp
        registerChildren();

    }

    /*
     * Register children used by this view bean
     **/
    protected void registerChildren() {

	// Registration declares each child's type up front, and the same constant names are matched
	// later in createChild.
	registerChild(STEPS_HEADER, StaticTextField.class);
	registerChild(NUMBER_ONE, StaticTextField.class);
	registerChild(STEPS_ONE, StaticTextField.class);
	registerChild(NUMBER_TWO, StaticTextField.class);
	registerChild(STEPS_TWO, StaticTextField.class);
	registerChild(NUMBER_THREE, StaticTextField.class);
	registerChild(STEPS_THREE, StaticTextField.class);

    }

    /*
     * Insert children created by this view bean into the
     * jsp page using the name of the children.
     **/
    protected View createChild(String name) {

	// The header uses the shared "wizard.steps.title" key, the same one the Name Service steps
	// page uses.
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
		"wizard.networkInterface.steps.one");
	} else if (name.equals(NUMBER_TWO)) {
	    return new StaticTextField(
		this,
		name,
		"wizard.steps.two");
	} else if (name.equals(STEPS_TWO)) {
	    return new StaticTextField(
		this,
		name,
		"wizard.networkInterface.steps.two");
	} else if (name.equals(NUMBER_THREE)) {
	    // The number keys such as "wizard.steps.three" are shared across wizards, while the step
	    // texts use keys under "wizard.networkInterface".
	    return new StaticTextField(
		this,
		name,
		"wizard.steps.three");
	} else if (name.equals(STEPS_THREE)) {
	    return new StaticTextField(
		this,
		name,
		"wizard.networkInterface.steps.three");
	} else {
	    // Any name outside the seven constants is left to ViewBeanBase to resolve.
	    return super.createChild(name);
	}

    }

}
