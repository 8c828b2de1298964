/*
 * Defines the wizard's masthead page, a view bean named WizardMasthead with its own JSP and a
 * single child. The constructor registers that child, and createChild builds it as a wizard
 * masthead component when asked for the name Masthead.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.sun.web.ui.view.wizard.CCWizardMasthead;

/**
 * Masthead panel 
 *
 */

public class WizardMastheadViewBean extends ViewBeanBase {
    /**
     *
     *<p>Version Info:
     */

    private static final String SCCS_ID =
	"@(#)WizardMastheadViewBean.java\t1.7\t02/09/25 SMI";

    public static final String PAGE_NAME = "WizardMasthead";
    public static final String DEFAULT_DISPLAY_URL =
	"/jsp/wizard/WizardMasthead.jsp";
    public static final String CHILD_WIZMASTHEAD = "Masthead";

    /**
     * blank constructor
     */

    public WizardMastheadViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

    /**
     * Sets up default behavior
     */

    protected void registerChildren() {
	registerChild(CHILD_WIZMASTHEAD, CCWizardMasthead.class);
    }
    /**
     * Creates the child view
     */

    protected View createChild(String name) {
	if (name.equals(CHILD_WIZMASTHEAD)) {
	    return new CCWizardMasthead(this, name, null);
	} else {
	    // Names other than Masthead throw IllegalArgumentException; for example, Logo gives
	    // Invalid child name [Logo].
	    throw new IllegalArgumentException(
		      "Invalid child name [" + name + "]");
	}
    }


    /*
    * Class loading support
    */



}
