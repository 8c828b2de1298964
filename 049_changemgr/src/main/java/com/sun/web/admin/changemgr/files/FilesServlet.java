package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.changemgr.common.AppServletBase;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;

import javax.servlet.ServletException;

/**
 * Servlet for the files module. Subclasses
 * <code>com.sun.web.admin.changemgr.common.AppServletBase</code> and
 * resolves view beans from this package.
 */
public class FilesServlet
    extends AppServletBase
{
    /**
     * The default Module URL.
     */
    public static final String DEFAULT_MODULE_URL = "../files";

    /**
     * Replaces the view bean manager set up by the base class with one built on this servlet's
     * PACKAGE_NAME, so view bean lookups resolve in this package. It must follow the super call,
     * which would otherwise set the manager last. The cast assumes the context is a
     * RequestContextImpl and throws ClassCastException for any other implementation.
     */
    protected void initializeRequestContext(RequestContext requestContext) {
        super.initializeRequestContext(requestContext);

        // Overwrite the ViewBeanManager per servlet
        ViewBeanManager viewBeanManager =
            new ViewBeanManager(requestContext, PACKAGE_NAME);
        ((RequestContextImpl)requestContext).setViewBeanManager(viewBeanManager);
    }

    /**
     * Gets the URL which maps to this request module for this servlet.
     *
     * @return the module URL
     * @see    #DEFAULT_MODULE_URL
     */
    public String getModuleURL() {
        // Uses DEFAULT_MODULE_URL only when the base class returns null.
        return (super.getModuleURL() != null) ? super.getModuleURL() :
                                                DEFAULT_MODULE_URL;
    }

    protected void onBeforeRequest(RequestContext requestContext)
            throws ServletException {
        super.onBeforeRequest(requestContext);
        // Mark the files tab as the selected node for this session
        requestContext.getRequest().getSession().setAttribute("selNode",
                             AppViewBeanBase.filesTab);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Computed from this class's own name when the class is initialized; initializeRequestContext
     * reads it on every request.
     */
    public static String PACKAGE_NAME =
        ApplicationServletBase.getPackageName(FilesServlet.class.getName());


}
