/*
 * Builds the side panel listing the steps for the name service wizard page as fixed text fields.
 * The constructor names the page, sets its JSP, and registers five child names, all of type
 * StaticTextField. When JATO asks for one of those children, createChild builds it with a fixed
 * dotted string as its initial value.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * Page bean identified by PAGE_NAME and rendered through DEFAULT_DISPLAY_URL.
 */
public class NameServiceInformationStepsViewBean extends ViewBeanBase {

    private static final String SCCS_ID = 
        "%Z%%M%\t%I%\t%E% SMI"; 
    public static final String PAGE_NAME = "NameServiceInformationSteps";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/wizard/NameServiceInformationSteps.jsp";
    public static final String STEPS_HEADER = "StepsHeader";
    public static final String NUMBER_ONE = "One";
    public static final String STEPS_ONE = "StepsOne";
    public static final String NUMBER_TWO = "Two";
    public static final String STEPS_TWO = "StepsTwo";

    /**
     * registerChildren runs last so every child type is declared before JATO calls createChild for
     * a child.
     */
    public NameServiceInformationStepsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     *  Override
     *
     */
    protected void registerChildren() {
        registerChild(STEPS_HEADER, StaticTextField.class);
        registerChild(NUMBER_ONE, StaticTextField.class);
        registerChild(STEPS_ONE, StaticTextField.class);
        registerChild(NUMBER_TWO, StaticTextField.class);
        registerChild(STEPS_TWO, StaticTextField.class);
    }
    
    /**
     * Override
     *
     */
    protected View createChild(String name) {
        // Each registered name gets a StaticTextField whose initial value is a fixed dotted
        // string; any other name goes to the base class.
        if(name.equals(STEPS_HEADER)) {
            return new StaticTextField(this, name, "wizard.steps.title");
        } else if (name.equals(NUMBER_ONE)) {
            return new StaticTextField(this, name, "wizard.steps.one");
        } else if (name.equals(STEPS_ONE)) {
            return new StaticTextField(this, name, "wizard.nameService.steps.one");
        } else if (name.equals(NUMBER_TWO)) {
            return new StaticTextField(this, name, "wizard.steps.two");
        } else if (name.equals(STEPS_TWO)) {
            return new StaticTextField(this, name, "wizard.nameService.steps.two");
        } else {
            return super.createChild(name);
        }
    }
}
