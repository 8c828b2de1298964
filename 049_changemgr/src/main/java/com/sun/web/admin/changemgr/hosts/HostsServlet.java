/*
 * Servlet for the hosts module. Each request context gets a view bean manager bound to this
 * package. The module URL falls back to a relative default, and every request records the hosts
 * tab as the selected node in the session.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.changemgr.common.AppServletBase;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;

import javax.servlet.ServletException;

public class HostsServlet extends AppServletBase {

    // --- SCCS IDENTIFICATION ---
    private static final String SCCS_ID =
    "@(#)HostsServlet.java\t1.10 02/09/25 SMI";

    /**
     * Used only when the base class reports no module URL.
     */
    public static final String DEFAULT_MODULE_URL = "../hosts";

    /**
     * The package name comes from the class itself rather than a literal.
     */
    public static String PACKAGE_NAME = ApplicationServletBase.getPackageName(
        HostsServlet.class.getName());

    /**
     * Overrides initialization of requestContext by registering the specific ViewBean manager.
     */
    protected void initializeRequestContext( RequestContext rc ) {
        // The base setup runs first so that its default manager can then be replaced. The cast
        // assumes the context is a RequestContextImpl and throws ClassCastException otherwise.
        super.initializeRequestContext( rc );
        // Override the default ViewBean manager
        ViewBeanManager tmpVBM = new ViewBeanManager( rc, PACKAGE_NAME );
        ((RequestContextImpl)rc).setViewBeanManager( tmpVBM );
    }

    public String getModuleURL() {
    	return (super.getModuleURL() != null) ? super.getModuleURL() : DEFAULT_MODULE_URL;
    }

    protected void onBeforeRequest(RequestContext reqContext)
	throws ServletException
    {
    	super.onBeforeRequest(reqContext);
    	// Set after the base handling on every request routed through this servlet, overwriting
    	// any earlier selection.
    	reqContext.getRequest().getSession().setAttribute("selNode", AppViewBeanBase.hostsTab);
    }

}
