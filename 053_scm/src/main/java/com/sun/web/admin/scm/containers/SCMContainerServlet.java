/*
 * Routes requests for the containers module: each request context gets a ViewBeanManager for this
 * class's package, so view beans resolve from here.
 */
package com.sun.web.admin.scm.containers;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.common.ConsoleServletBase;

public class SCMContainerServlet extends ConsoleServletBase
{
    public static final String DEFAULT_MODULE_URL = "../containers";
    public static String PACKAGE_NAME = ApplicationServletBase.getPackageName(
    	SCMContainerServlet.class.getName());
    protected void initializeRequestContext(RequestContext context)
    {
    	super.initializeRequestContext(context);
    	ViewBeanManager viewBeanManager = new ViewBeanManager(context, PACKAGE_NAME);
    	((RequestContextImpl)context).setViewBeanManager(viewBeanManager);    	
    }
    
    public String getModuleURL() {
   		// Falls back to "../containers" when the base class gives no module URL.
   		return(super.getModuleURL() != null) ?  super.getModuleURL() : DEFAULT_MODULE_URL;
    }
    
}
