/*
 * Gives AlternateBEViewBean somewhere to forward to after Finish. The page renders the JSP at
 * DEFAULT_DISPLAY_URL with a single static text child, BlankText, whose value is an empty string.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * <p>
 * This class is used as a simple place holder ViewBean to close the
 * wizard window.
 * </p>
 */ 

public class CloseWizardViewBean extends ViewBeanBase {

    private static final String SCCS_ID 
        = "@(#)CloseWizardViewBean.java\t1.4\t02/09/25 SMI";

    public static final String PAGE_NAME            = "CloseWizard";
    public static final String DEFAULT_DISPLAY_URL  = 
	"/jsp/wizard/CloseWizard.jsp";
    public static final String BLANK_TEXT           = "BlankText";

    /**
     * Default Constructor
     */
    public CloseWizardViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // Registering here lets createChild be called for BlankText as soon as the page renders.
        registerChildren();
    }
    /**
     * Register children
     */
    protected void registerChildren() {
        registerChild(BLANK_TEXT, StaticTextField.class);
    }

    /**
     * create child
     */
    protected View createChild(String name) {
        // BlankText is the only child registered and the only one built; asking for any other name
        // throws IllegalArgumentException.
        if (name.equals(BLANK_TEXT)) {
            return new StaticTextField(this, name, "");
        } else {
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }
}
