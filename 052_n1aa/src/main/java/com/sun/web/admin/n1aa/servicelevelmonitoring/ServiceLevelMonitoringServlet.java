package com.sun.web.admin.n1aa.servicelevelmonitoring;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.n1aa.common.AppServletBase;

//-------------------------------------------------------------------------------------------------
/**
 * The servlet of the service-level monitoring module.
 *
 */
//-------------------------------------------------------------------------------------------------
public class ServiceLevelMonitoringServlet extends AppServletBase {
    
    /** Default module URL. */
    public static final String DEFAULT_MODULE_URL = "../servicelevelmonitoring";
    
    /** Package name of this servlet. */
    public static String PACKAGE_NAME = getPackageName(ServiceLevelMonitoringServlet.class.getName());
    
    //  PROTECTED METHODS -------------------------------------------------------
    
    /**
     *  Sets a view bean manager for this package on the RequestContext.
     */
    protected void initializeRequestContext(RequestContext requestContext) {
        // Base initialization runs first; the view bean manager set afterwards resolves view beans
        // in this servlet's package.
        super.initializeRequestContext(requestContext);
        // The cast assumes the request context is a RequestContextImpl; any other context type
        // throws ClassCastException.
        ViewBeanManager viewBeanManager = new ViewBeanManager(requestContext, PACKAGE_NAME);
        ((RequestContextImpl)requestContext).setViewBeanManager(viewBeanManager);
    }
    
    //  PUBLIC METHODS ----------------------------------------------------------

    /**
     * Returns the module URL, defaulting to DEFAULT_MODULE_URL.
     */
    public String getModuleURL() {
        // The base URL is used when non-null; otherwise "../servicelevelmonitoring".
        String result = super.getModuleURL() != null ? super.getModuleURL() : DEFAULT_MODULE_URL;
        return result;
    }
}
