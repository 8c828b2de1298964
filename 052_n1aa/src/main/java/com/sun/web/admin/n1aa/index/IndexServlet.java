/*
 * Handles requests for the index module on top of the application servlet base. For each request
 * context, it first runs the base setup and then installs a view bean manager bound to this
 * class's package, so page names resolve to the view beans in this package. getModuleURL falls
 * back to a fixed relative path when the base class supplies none.
 */
package com.sun.web.admin.n1aa.index;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.n1aa.common.AppServletBase;

/**
 * This class is JATO managed Servlet for the N1AA Index Module.
 *
 */
public class IndexServlet
    extends AppServletBase
{
    // ------------------------------------------------------------------------
    // CLASS ATTRIBUTES
    // ------------------------------------------------------------------------

    public static final String DEFAULT_MODULE_URL = "../index";
    /**
     * Worked out once, when the class loads, from this class's fully qualified name; it is the
     * package the view bean manager below is given.
     */
    public static String PACKAGE_NAME = 
        AppServletBase.getPackageName(IndexServlet.class.getName());

    // ------------------------------------------------------------------------
    // CONSTRUCTOR(S)
    // ------------------------------------------------------------------------

    public IndexServlet() 
    {
    }

    // ------------------------------------------------------------------------
    // MILESTONE METHODS
    // ------------------------------------------------------------------------

    protected void initializeRequestContext(
            RequestContext requestContext) 
    {
        // The base setup runs before the manager is installed, so the manager set below is the one
        // left on the context.
        super.initializeRequestContext(requestContext);

        // A new manager is created for every request context. The cast that follows requires the
        // context to be a RequestContextImpl, or it throws ClassCastException.
        ViewBeanManager viewBeanManager = 
            new ViewBeanManager(requestContext, PACKAGE_NAME);

        ((RequestContextImpl) requestContext).setViewBeanManager(viewBeanManager);
    }

    // ------------------------------------------------------------------------
    // FACTORY METHODS
    // ------------------------------------------------------------------------

    /**
     * Return the default module URL.
     * @return the default module URL.
     */
    public String getModuleURL() 
    {
        // The base URL is read twice. When it is null, the fixed "../index" is returned; otherwise
        // the base value is returned unchanged.
        return super.getModuleURL() == null ?
            DEFAULT_MODULE_URL : super.getModuleURL();
    }

}
// IndexServlet class
