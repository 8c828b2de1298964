package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.changemgr.common.AppServletBase;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;

import javax.servlet.ServletException;

/**
 * Servlet for the hosts module; every request it serves marks the hosts tab as selected and
 * resolves view beans from this class's own package.
 */
public class HostsServlet extends AppServletBase {

    // --- SCCS IDENTIFICATION ---
    private static final String SCCS_ID =
    "@(#)HostsServlet.java\t1.10 02/09/25 SMI";

    public static final String DEFAULT_MODULE_URL = "../hosts";

    static Class hostsServletClass;

    /**
     * Class is loaded by name once and cached in hostsServletClass, so the package name comes from
     * the real class rather than a literal.
     */
    public static String PACKAGE_NAME = ApplicationServletBase.getPackageName(
        ((hostsServletClass == null) ? (hostsServletClass = loadClass("com.sun.web.admin.changemgr.hosts.HostsServlet")) : hostsServletClass).getName());

    /**
     * Overrides initialization of requestContext by registering the specific ViewBean manager.
     */
    protected void initializeRequestContext( RequestContext rc ) {
        // The base setup runs first so the manager installed below replaces the default rather
        // than being overwritten by it.
        super.initializeRequestContext( rc );
        // Override the default ViewBean manager
        ViewBeanManager tmpVBM = new ViewBeanManager( rc, PACKAGE_NAME );
        ((RequestContextImpl)rc).setViewBeanManager( tmpVBM );
    }

    public String getModuleURL() {
    	// A configured module URL wins; DEFAULT_MODULE_URL is used only when the base returns
    	// null.
    	return (super.getModuleURL() != null) ? super.getModuleURL() : DEFAULT_MODULE_URL;
    }

    protected void onBeforeRequest(RequestContext reqContext)
	throws ServletException
    {
    	// Runs before every request, so the session's selected node is reset to the hosts tab even
    	// if another tab set it earlier.
    	super.onBeforeRequest(reqContext);
    	reqContext.getRequest().getSession().setAttribute("selNode", AppViewBeanBase.hostsTab);
    }
    //
    // Helper
    //

    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException ex) {
	    // A missing class is rethrown as an Error, so callers in static initializers need no
	    // checked-exception handling.
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }

}
