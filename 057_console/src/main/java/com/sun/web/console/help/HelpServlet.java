/*
 * Servlet for the help module. Each request context gets a view bean manager scoped to this
 * servlet's package. When the base class reports no module URL, the fixed relative default is
 * used.
 */
package com.sun.web.console.help;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.common.ConsoleServletBase;

public class HelpServlet extends ConsoleServletBase {

    public static final String DEFAULT_MODULE_URL =
            "../help";

    public static String PACKAGE_NAME =
            ApplicationServletBase.getPackageName(HelpServlet.class.getName());

    protected void initializeRequestContext(RequestContext requestContext) {
        super.initializeRequestContext(requestContext);
        ViewBeanManager mgr = new ViewBeanManager(requestContext, PACKAGE_NAME);
        ((RequestContextImpl)requestContext).setViewBeanManager(mgr);
    }

    public String getModuleURL() {
        return super.getModuleURL() != null ? super.getModuleURL() :
                DEFAULT_MODULE_URL;
    }


}
