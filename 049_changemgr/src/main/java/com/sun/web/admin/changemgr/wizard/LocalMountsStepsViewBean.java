/*
 * Defines a wizard help page that shows a steps title and one numbered step for local mounts. Each
 * of these is a static text child registered in the constructor and built in createChild from a
 * fixed string.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class LocalMountsStepsViewBean
    extends ViewBeanBase
{
    private static final String SCCS_ID =
	"%Z%%M%\t%I%\t%E% SMI";


    //Variables
    public static final String PAGE_NAME = "LocalMountsSteps";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/" + PAGE_NAME +
        ".jsp";

    //Children
    public static final String STEPS_HEADER = "StepsHeader";
    public static final String NUMBER_ONE = "One";
    public static final String STEPS_ONE = "StepsOne";

    public LocalMountsStepsViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

    protected void registerChildren() {
	registerChild(STEPS_HEADER,
	    StaticTextField.class
	);
	registerChild(NUMBER_ONE,
	    StaticTextField.class
	);
	registerChild(STEPS_ONE,
	    StaticTextField.class
	);
    }
    /**
     * Each known name gets a static field seeded with its fixed string; any other name is handed
     * to the base class rather than rejected here.
     */
    protected View createChild(String name) {
	if (name.equals(STEPS_HEADER)) {
	    return new StaticTextField(this, name, "wizard.steps.title");
	} else if (name.equals(NUMBER_ONE)) {
	    return new StaticTextField(this, name, "wizard.steps.one");
	} else if (name.equals(STEPS_ONE)) {
	    return new StaticTextField(this, name, "wizard.localMounts.steps.one");
	} else {
	    return super.createChild(name);
	}
    }



}
