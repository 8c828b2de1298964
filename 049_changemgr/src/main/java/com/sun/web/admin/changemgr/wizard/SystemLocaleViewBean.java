/*
 * Defines a wizard page that shows a panel masthead above one static text whose value is the fixed
 * string "wizard.SystemLocale.text". The constructor names the page, sets the JSP it renders with
 * and registers both children by name and type. The framework later asks createChild for each
 * registered name, so the registrations and the branches in createChild must be kept in step.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

public class SystemLocaleViewBean extends ViewBeanBase {
    private static final String SCCS_ID =
        "@(#)SystemLocaleViewBean.java\t1.6\t02/09/25 SMI";

    //--------------------------------------------------------------------------
    // Constants

    // Default display url for this viewbean
    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/SystemLocale.jsp";

    // Name of the current viewbean
    public static final String PAGE_NAME = "SystemLocale";

    // Child names
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
    public static final String CHILD_TEXT1 = "Text1";


    //--------------------------------------------------------------------------
    // Constructor
    /**
     * Constructs a SystemLocaleViewBean object
     */
    public SystemLocaleViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }


    //--------------------------------------------------------------------------
    // Methods for managing children

    protected void registerChildren() {
        // Each name registered here needs a matching branch in createChild; a name without one
        // reaches the exception at the end of that method.
        registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);
        registerChild(CHILD_TEXT1, StaticTextField.class);
    }

    protected View createChild(String name) {

        if (name.equals(CHILD_PANEL_MASTHEAD)) {
            // The masthead takes no initial value, so null is passed as its third argument.
            return new CCWizardPanelMasthead(this, name, null);
        }

        if (name.equals(CHILD_TEXT1)) {
            String text = "wizard.SystemLocale.text";
            return new StaticTextField(this, name, text);
        }

        // Any name other than the two constants lands here instead of being handed to the
        // superclass, so a misspelled child name fails loudly at creation time.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
}
