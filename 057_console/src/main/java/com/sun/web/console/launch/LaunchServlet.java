/*
 * Servlet for the launch module. Each request context gets a view bean manager scoped to this
 * servlet's package. The module URL falls back to a relative default when the base class reports
 * none.
 */
package com.sun.web.console.launch;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.common.ConsoleServletBase;

public class LaunchServlet extends ConsoleServletBase {

    public static final String DEFAULT_MODULE_URL =
            "../launch";

    public static String PACKAGE_NAME =
            ApplicationServletBase.getPackageName(LaunchServlet.class.getName());

    protected void initializeRequestContext(RequestContext requestContext) {
        super.initializeRequestContext(requestContext);
        ViewBeanManager mgr = new ViewBeanManager(requestContext, PACKAGE_NAME);
        ((RequestContextImpl)requestContext).setViewBeanManager(mgr);
    }

    public String getModuleURL() {
        // The base value is read once and reused. A null result selects the relative default, so
        // the servlet never reports a null module URL.
        String moduleURL = super.getModuleURL();
        return (moduleURL != null) ? moduleURL : DEFAULT_MODULE_URL;
    }


}
