/*
 * Backs a wizard steps page that shows a header and three numbered steps, all as static text. The
 * constructor names the page, sets its JSP and registers seven child names. When a child is asked
 * for by name, createChild builds a StaticTextField holding a fixed string. Each number field
 * (One, Two, Three) is paired with a step text whose string is under the networkInterface prefix.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class DHCPStepsViewBean extends ViewBeanBase {

    private static final String SCCS_ID = "%Z%%M%\t%I%\t%E% SMI";

    public static final String PAGE_NAME = "DHCPSteps";

    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/DHCPSteps.jsp";
    
    public static final String STEPS_HEADER = "StepsHeader";

    public static final String NUMBER_ONE = "One";
    
    public static final String STEPS_ONE = "StepsOne";

    public static final String NUMBER_TWO = "Two";
    
    public static final String STEPS_TWO = "StepsTwo";

    public static final String NUMBER_THREE = "Three";
    
    public static final String STEPS_THREE = "StepsThree";


    /**
     * Order matters here: the page name goes to the base class first, then the display URL is set,
     * and only then are the children registered, so their names and types are known before any of
     * them is created.
     */
    public DHCPStepsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        // Every child here is a StaticTextField.
        registerChild(STEPS_HEADER, StaticTextField.class);
        registerChild(NUMBER_ONE, StaticTextField.class);
        registerChild(STEPS_ONE, StaticTextField.class);
        registerChild(NUMBER_TWO, StaticTextField.class);
        registerChild(STEPS_TWO, StaticTextField.class);
        registerChild(NUMBER_THREE, StaticTextField.class);
        registerChild(STEPS_THREE, StaticTextField.class);
    }

    /**
     * Compares the name against each constant in turn; a name that matches none is handed to the
     * base class rather than rejected here.
     */
    protected View createChild(String name) {
        if (name.equals(STEPS_HEADER)) {
            return new StaticTextField(this, name, "wizard.steps.title");
        } else if (name.equals(NUMBER_ONE)) {
            return new StaticTextField(this, name, "wizard.steps.one");
        } else if (name.equals(STEPS_ONE)) {
            return new StaticTextField(this, name, "wizard.networkInterface.steps.one");
        } else if (name.equals(NUMBER_TWO)) {
            return new StaticTextField(this, name, "wizard.steps.two");
        } else if (name.equals(STEPS_TWO)) {
            return new StaticTextField(this, name, "wizard.networkInterface.steps.two");
        } else if (name.equals(NUMBER_THREE)) {
            return new StaticTextField(this, name, "wizard.steps.three");
        } else if (name.equals(STEPS_THREE)) {
            return new StaticTextField(this, name, "wizard.networkInterface.steps.three");
        } else {
            return super.createChild(name);
        }
    }


}   // End of class DHCPStepsViewBean
