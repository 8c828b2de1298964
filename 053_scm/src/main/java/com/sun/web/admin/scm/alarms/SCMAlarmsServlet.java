/*
 * Entry servlet for the alarms module: it gives each request a view-bean manager that resolves
 * beans from this package, and reports a module URL.
 */
package com.sun.web.admin.scm.alarms;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.common.ConsoleServletBase;

public class SCMAlarmsServlet extends ConsoleServletBase {

    public static final String DEFAULT_MODULE_URL = "../alarms";

    public static String PACKAGE_NAME = ApplicationServletBase.
	getPackageName (SCMAlarmsServlet.class
	.getName());
 
    protected void initializeRequestContext (RequestContext context) {
	super.initializeRequestContext (context);	
	ViewBeanManager manager = new ViewBeanManager (context, PACKAGE_NAME);
	((RequestContextImpl) context).setViewBeanManager (manager);
    }
    
    public String getModuleURL() {
	// Falls back to the relative "../alarms" path when the base class has no module URL.
	return (super.getModuleURL() != null) ? super.getModuleURL()
		: DEFAULT_MODULE_URL;
    }

}
