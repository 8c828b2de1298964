/*
 * Defines the time-zone wizard page, holding a panel masthead and one static text whose value is
 * "wizard.TimeZone.text". Children are registered by name and type in the constructor, and
 * createChild builds the matching view when the framework requests it.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

public class TimeZoneViewBean extends ViewBeanBase {
    private static final String SCCS_ID =
        "@(#)TimeZoneViewBean.java\t1.6\t02/09/25 SMI";

    //--------------------------------------------------------------------------
    // Constants

    // Default display url for this viewbean
    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/TimeZone.jsp";

    // Name of the current viewbean
    public static final String PAGE_NAME = "TimeZone";

    // Child names
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
    public static final String CHILD_TEXT1 = "Text1";


    //--------------------------------------------------------------------------
    // Constructor
    public TimeZoneViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        // Registrations here and the branches in createChild share the same constants and must
        // change together.
        registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);
        registerChild(CHILD_TEXT1, StaticTextField.class);
    }

    protected View createChild(String name) {

        if (name.equals(CHILD_PANEL_MASTHEAD)) {
            // The masthead is built with a null value, as it carries none of its own.
            return new CCWizardPanelMasthead(this, name, null);
        }

        if (name.equals(CHILD_TEXT1)) {
            String text = "wizard.TimeZone.text";
            return new StaticTextField(this, name, text);
        }

        // Any name other than the two registered constants is rejected here instead of reaching
        // the superclass.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
}
