/*
 * Describes the steps page of a wizard, shown through the JSP at DEFAULT_DISPLAY_URL. The
 * constructor names the page, sets that URL and registers three static text children. createChild
 * then builds each child on demand, giving it a fixed key string such as wizard.steps.title as its
 * value.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class AlternateBEStepsViewBean extends ViewBeanBase {

    private static final String SCCS_ID 
        = "%Z%%M%\t%I%\t%E% SMI";

    public static final String PAGE_NAME            = "AlternateBESteps";
    public static final String DEFAULT_DISPLAY_URL  = 
	"/jsp/wizard/AlternateBESteps.jsp";
    public static final String STEPS_HEADER         = "StepsHeader";
    public static final String NUMBER_ONE           = "One";
    public static final String STEPS_ONE            = "StepsOne";

    /**
     * Default Constructor
     */
    public AlternateBEStepsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	
        // Registering in the constructor lets the framework map each child name to its class
        // before it asks createChild to build that child.
        registerChildren();
    }

    /**
     * Register children
     */
    protected void registerChildren() {
        registerChild(STEPS_HEADER, StaticTextField.class);
        registerChild(NUMBER_ONE, StaticTextField.class);
        registerChild(STEPS_ONE, StaticTextField.class);
    }

    /**
     * create child
     */
    protected View createChild(String name) {
        if (name.equals(STEPS_HEADER)) {
            return new StaticTextField(this, name,  
                "wizard.steps.title");
        } else if (name.equals(NUMBER_ONE)) {
            return new StaticTextField(this, name,  
                "wizard.steps.one");
        } else if (name.equals(STEPS_ONE)) {
            return new StaticTextField(this, name,  
                "wizard.alternateBE.steps.one");
        } else {
            // Unknown names go to the base class here, whereas the other two wizard pages in this
            // package throw IllegalArgumentException for them.
            return super.createChild(name);
        }
    }
}
