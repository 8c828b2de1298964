/*
 * Entry servlet for the analyzer pages. Each request context gets a view bean manager bound to
 * this package, so requested pages are looked up among the view beans here, and the module URL
 * falls back to a relative default when the base class has none.
 */
package com.sun.web.admin.n1aa.analyzer;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.n1aa.common.AppServletBase;

/**
 * Analyzer servlet.
 */
public class AnalyzerServlet extends AppServletBase {
    /** Default module url */
    public static final String DEFAULT_MODULE_URL = "../analyzer";

    /** Package name */
    public static String PACKAGE_NAME = getPackageName(
            AnalyzerServlet.class.getName());

    /*
     * Initialize request context.
     */
    protected void initializeRequestContext (RequestContext requestContext) {
        super.initializeRequestContext(requestContext);
        // PACKAGE_NAME is computed once from this class's name when the class is loaded.
        ViewBeanManager viewBeanManager = new ViewBeanManager(
                requestContext, PACKAGE_NAME);
        ((RequestContextImpl)requestContext)
                .setViewBeanManager(viewBeanManager);
    }

    /*
     * Returns the module base url.
     */
    public String getModuleURL() {
        String result = super.getModuleURL() != null
                ? super.getModuleURL() : DEFAULT_MODULE_URL;
        return result;
    }
}
