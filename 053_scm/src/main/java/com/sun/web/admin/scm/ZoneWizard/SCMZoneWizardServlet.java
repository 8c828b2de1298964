package com.sun.web.admin.scm.ZoneWizard;

import com.sun.web.ui.servlet.wizard.WizardWindowServlet;

/**
 * A generic Servlet that provides support features for wizard window.
 */
public class SCMZoneWizardServlet extends WizardWindowServlet
{
    public static final String DEFAULT_MODULE_URL = "../ZoneWizard";

    public String getModuleURL()
    {
        // Falls back to the relative path when the base class gives no module URL.
        return (super.getModuleURL() != null ? super.getModuleURL(): DEFAULT_MODULE_URL);
    }    

}
