/*
 * Shows a static steps panel for the remote mounts part of the wizard: a header, a step number and
 * the step-one text, each a StaticTextField with a fixed initial value. The constructor registers
 * the three names, and createChild builds each one on request.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class RemoteMountsStepsViewBean extends ViewBeanBase
{
    private static final String SCCS_ID = "%Z%%M%\t%I%\t%E% SMI";

    public static final String PAGE_NAME = "RemoteMountsSteps";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/RemoteMountsSteps.jsp";

    public static final String STEPS_HEADER = "StepsHeader";
    public static final String NUMBER_ONE = "One";
    public static final String STEPS_ONE = "StepsOne";


    public RemoteMountsStepsViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

  
    protected void registerChildren() {
	registerChild(STEPS_HEADER, StaticTextField.class);
	registerChild(NUMBER_ONE, StaticTextField.class);
	registerChild(STEPS_ONE, StaticTextField.class);
    }

  
    /**
     * Builds one label per registered name, passing a fixed string as its initial value.
     */
    protected View createChild(String name) {
 	if (name.equals(STEPS_HEADER)) {
   	    View child = new StaticTextField(this, name, "wizard.steps.title");
            return child;
        } else if (name.equals(NUMBER_ONE)) {
   	    View child = new StaticTextField(this, name, "wizard.steps.one");
            return child;
        } else if (name.equals(STEPS_ONE)) {
   	    View child = new StaticTextField(this, name, "wizard.remoteMounts.steps.one");
            return child;
	}
        else {
	    // Names without a branch here go to the superclass, unlike the wizard page that throws for
	    // names it does not know.
	    return super.createChild(name);
        }
    }
     

}
