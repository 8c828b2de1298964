/*
 * Defines the wizard's steps panel page, registered under the name StepsPanel with its own JSP.
 * Its one child, Text1, is a static text field created with the value string
 * wizard.steps.panel.text.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * Steps panel 
 *
 */

public class WizardStepsPanelViewBean extends ViewBeanBase {
    /**
     *
     *<p>Version Info:
     */

    private static final String SCCS_ID =
	"@(#)WizardStepsPanelViewBean.java\t1.6\t02/09/25 SMI";

    public static final String PAGE_NAME = "StepsPanel";
    public static final String DEFAULT_DISPLAY_URL ="/jsp/wizard/WizardStepsPanel.jsp";
    public static final String CHILD_TEXT1 = "Text1";

    /**
     * blank constructor
     */

    public WizardStepsPanelViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

    /**
     * Sets up default behavior
     */

    protected void registerChildren() {
	registerChild(CHILD_TEXT1, StaticTextField.class);
    }

    /**
     * Creates the child view
     */

    protected View createChild(String name) {
	if (name.equals(CHILD_TEXT1)) {
	    return new StaticTextField(this, name,
		"wizard.steps.panel.text");
	} else {
	    // Any name other than Text1 throws IllegalArgumentException with the name in brackets; for
	    // example, Title gives Invalid child name [Title], even though the button panel defines a
	    // child by that name.
	    throw new IllegalArgumentException(
		      "Invalid child name [" + name + "]");
	}
    }

    /*
    * Class loading support
    */



}
