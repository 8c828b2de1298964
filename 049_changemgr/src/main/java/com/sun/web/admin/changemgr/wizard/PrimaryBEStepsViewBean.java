/*
 * Backs a wizard page that lists the steps for the primary boot environment as three static text
 * children, each built with a fixed message key as its value, and leaves any other child name to
 * the superclass.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * PrimaryBEStepsViewBean is used by 
 * jsp/wizard/PrimaryBESteps.jsp to display HTML.
 */
public class PrimaryBEStepsViewBean extends ViewBeanBase {

    /**
     * The sccs <code>String</code>
     */
    private static final String SCCS_ID = 
        "%Z%%M%\t%I%\t%E% SMI";

    // Component page name
    public static final String PAGE_NAME = "PrimaryBESteps";
    
    // Default JSP name
    public static final String DEFAULT_DISPLAY_URL = 
	"/jsp/wizard/PrimaryBESteps.jsp";

    // child names
    public static final String STEPS_HEADER = "StepsHeader";
    public static final String NUMBER_ONE = "One";
    public static final String STEPS_ONE = "StepsOne";


    /**
     * Constructor function  
     */
    public PrimaryBEStepsViewBean() {
        super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	// Registering the three names here is what lets createChild be asked for them.
	registerChildren();
    }

    /**
     * Registers children in the container
     */
    protected void registerChildren() {
	registerChild(STEPS_HEADER, StaticTextField.class);
	registerChild(NUMBER_ONE, StaticTextField.class);
	registerChild(STEPS_ONE, StaticTextField.class);  
    }

    /** 
     * Creates the named child view.
     * @param name
     */
    protected View createChild(String name) {
	View child = null;
	if (name.equals(STEPS_HEADER)) {
	    // Each child's value is a key such as wizard.steps.title rather than literal text.
	    child = new StaticTextField(this, name, "wizard.steps.title");
	} else if (name.equals(NUMBER_ONE)) {
	    child = new StaticTextField(this, name, "wizard.steps.one");
	} else if (name.equals(STEPS_ONE)) {
	    child = new StaticTextField(this, name, "wizard.primaryBE.steps.one");
	} else {
	    // Any other name goes to the createChild of ViewBeanBase.
	    child = super.createChild(name);
	}
	return child;
    }    
}
