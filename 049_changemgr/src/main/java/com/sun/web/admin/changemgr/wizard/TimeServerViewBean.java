/*
 * Defines the time-server wizard page: a panel masthead and one static text holding the fixed
 * string "wizard.TimeServer.text". The constructor gives the page its name and JSP and registers
 * both children, after which the framework builds each one on demand through createChild using the
 * registered name.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

public class TimeServerViewBean extends ViewBeanBase {
    private static final String SCCS_ID =
        "@(#)TimeServerViewBean.java\t1.6\t02/09/25 SMI";

    //--------------------------------------------------------------------------
    // Constants

    // Default display url for this viewbean
    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/TimeServer.jsp";

    // Name of the current viewbean
    public static final String PAGE_NAME = "TimeServer";

    // Child names
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
    public static final String CHILD_TEXT1 = "Text1";


    //--------------------------------------------------------------------------
    // Constructor
    /**
     * Constructs a TimeServerViewBean object
     */
    public TimeServerViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }


    //--------------------------------------------------------------------------
    // Methods for managing children

    protected void registerChildren() {
        // Every name registered here must have a branch in createChild, since unmatched names end
        // in the exception at its end.
        registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);
        registerChild(CHILD_TEXT1, StaticTextField.class);
    }

    protected View createChild(String name) {

        if (name.equals(CHILD_PANEL_MASTHEAD)) {
            // No initial value is supplied for the masthead, hence the null argument.
            return new CCWizardPanelMasthead(this, name, null);
        }

        if (name.equals(CHILD_TEXT1)) {
            String text = "wizard.TimeServer.text";
            return new StaticTextField(this, name, text);
        }

        // Unknown names are rejected here rather than passed to the superclass, so a typo in a
        // child name shows up as soon as that child is requested.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
}
