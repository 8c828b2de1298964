package com.sun.web.admin.changemgr.common;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;

/**
 * The CommonServlet is the servlet for the common module.
 *
 */

public class CommonServlet extends AppServletBase {

    public static final String DEFAULT_MODULE_URL = "../common";
    /**
     * This is computed once at class initialization from this class's own name; view beans for
     * this module are looked up in that package.
     */
    public static String PACKAGE_NAME =
        ApplicationServletBase.getPackageName(
        CommonServlet.class
        .getName());

    /**
     * Override default context initialisation to use a ViewBeanManager
     * for this package
     * @param rc the current request context
     */
    protected void initializeRequestContext(RequestContext rc) {
        // The superclass installs the custom model manager first; the view bean manager is then
        // swapped for one bound to this package.
        super.initializeRequestContext(rc);
        ViewBeanManager vbm = new ViewBeanManager(rc, PACKAGE_NAME);
        RequestContextImpl rci = (RequestContextImpl)rc;

        rci.setViewBeanManager(vbm);
    }

    public String getModuleURL() {
        // When no servlet URL is configured, links fall back to the relative DEFAULT_MODULE_URL.
        String url = super.getModuleURL();
        // returns the servlet url, or DEFAULT_MODULE_URL if none is set
        return (url!=null)? url:DEFAULT_MODULE_URL;
    }



}
