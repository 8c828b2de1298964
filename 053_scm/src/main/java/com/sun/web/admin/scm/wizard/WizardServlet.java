package com.sun.web.admin.scm.wizard;

import com.sun.web.ui.servlet.wizard.WizardWindowServlet;

/**
 * The wizard window servlet.
 */
public class WizardServlet
    extends WizardWindowServlet
{

    /**
     * The default module URL.
     */
    public static final String DEFAULT_MODULE_URL = "../wizard";

    /**
     * Return the Module URL (Prefix for the propertyAttributes URL).
     *
     * @return the Module URL
     */
    public String getModuleURL()
    {
        // Uses the configured module URL when the superclass provides one. Only a null falls back
        // to "../wizard". An empty string is returned as it is.
        return (super.getModuleURL() != null) ? super.getModuleURL() : DEFAULT_MODULE_URL;
    }

}
