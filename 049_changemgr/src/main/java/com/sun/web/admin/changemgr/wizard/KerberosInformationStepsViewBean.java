/*
 * Backs a wizard steps page showing a header and two numbered steps as static text, with the step
 * texts taken from strings under the securityPolicy prefix. The constructor sets the page name and
 * JSP and registers five StaticTextField children. createChild then builds each one on request
 * with its fixed string.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class KerberosInformationStepsViewBean extends ViewBeanBase {

    private static final String SCCS_ID = "%Z%%M%\t%I%\t%E% SMI";

    public static final String PAGE_NAME = "KerberosInformationSteps";

    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/KerberosInformationSteps.jsp";
    
    public static final String STEPS_HEADER = "StepsHeader";

    public static final String NUMBER_ONE = "One";
    
    public static final String STEPS_ONE = "StepsOne";

    public static final String NUMBER_TWO = "Two";
    
    public static final String STEPS_TWO = "StepsTwo";


    /**
     * Registering in the constructor, after the page name and URL are set, makes all five names
     * known before any of them is created.
     */
    public KerberosInformationStepsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(STEPS_HEADER, StaticTextField.class);
        registerChild(NUMBER_ONE, StaticTextField.class);
        registerChild(STEPS_ONE, StaticTextField.class);
        registerChild(NUMBER_TWO, StaticTextField.class);
        registerChild(STEPS_TWO, StaticTextField.class);
    }

    /**
     * A name matching no constant falls through to the base class createChild instead of raising
     * an error here.
     */
    protected View createChild(String name) {
        if (name.equals(STEPS_HEADER)) {
            return new StaticTextField(this, name, "wizard.steps.title");
        } else if (name.equals(NUMBER_ONE)) {
            return new StaticTextField(this, name, "wizard.steps.one");
        } else if (name.equals(STEPS_ONE)) {
            return new StaticTextField(this, name, "wizard.securityPolicy.steps.one");
        } else if (name.equals(NUMBER_TWO)) {
            return new StaticTextField(this, name, "wizard.steps.two");
        } else if (name.equals(STEPS_TWO)) {
            return new StaticTextField(this, name, "wizard.securityPolicy.steps.two");
        } else {
            return super.createChild(name);
        }
    }


}   // End of class KerberosInformationStepsViewBean
