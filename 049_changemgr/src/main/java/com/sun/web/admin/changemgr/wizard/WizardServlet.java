/*
 * Serves the wizard module's requests and gives each request context a view bean manager scoped to
 * this package. getModuleURL falls back to a relative default when the base class supplies none.
 * Two static strings, a utility string and a current locale, are shared by every instance and
 * caller through static getters and setters, so the last write wins.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.changemgr.common.AppServletBase;

/**
 *
 * Servlet for changemgr wizard module
 */

public class WizardServlet extends AppServletBase {
    /**
     *
     * <p>Version Info:
     */

    private static final String SCCS_ID =
	"@(#)WizardServlet.java\t1.7\t02/09/25 SMI";

    public static final String DEFAULT_MODULE_URL = "../wizard";
    
    /**
     * Derived from this class's full name and used to scope the view bean manager.
     */
    public static String PACKAGE_NAME =
        ApplicationServletBase.getPackageName(WizardServlet.class
                .getName());

    
    private static String wizUtilityString = "";
    private static String currentLocale = "";
    /**
     * Contructor 
     */

    public WizardServlet() {
	// Each construction overwrites the static value, including any value set earlier through
	// setWizUtilityString.
	wizUtilityString = "wizUtilityString is initially set";
    }

    /**
     * Installs a view bean manager for this package
     */

    protected void initializeRequestContext(RequestContext requestContext) {
	super.initializeRequestContext(requestContext);
	RequestContextImpl impl = (RequestContextImpl) requestContext;
	// Set after the base initialization so that this manager is the one in effect and view bean
	// names resolve within PACKAGE_NAME.
	ViewBeanManager vbm = new ViewBeanManager(requestContext, PACKAGE_NAME);
	impl.setViewBeanManager(vbm);
    }

    /**
     * Default module url
     */

    public String getModuleURL() {
	// For example, a null base URL yields ../wizard.
	return ((super.getModuleURL() != null) ?
	    super.getModuleURL() : DEFAULT_MODULE_URL);
    }
    /**
     *setter method
     */

    public static void setWizUtilityString(String string)
    {
	wizUtilityString = string;
    }

    /**
     *getter method
     */

    public static String getWizUtilityString()
    {
	return wizUtilityString;
    }


    public static void setCurrentLocale(String string)
    {
	currentLocale = string;
    }
    
    public static String getCurrentLocale()
    {
	return currentLocale;
    }
    
    /**
     * Tells whether wizUtilityString is set
     */

    public boolean testWizUtilityString()
    {
	// True unless setWizUtilityString(null) was called; the empty initial value and the
	// constructor's text both count as set.
	if ((wizUtilityString != null))
        {
	    return true;
	} else {
	    return false;
	}
    }

}
