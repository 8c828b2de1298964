package com.sun.web.admin.scm.common;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;

/**
 * All our Servlets are to inherit from this class This will handle all
 * relevant context initialization See AppServletBase
 */
public class SCMAppServlet extends AppServletBase {

    /**
     * Used when the base class reports no module URL.
     */
    public static final String DEFAULT_MODULE_URL = "../common";

    /**
     * Computed during class initialisation from this class's own name, so moving the class to
     * another package changes the package every request's ViewBeanManager is built with.
     */
    public static String PACKAGE_NAME =
        ApplicationServletBase.getPackageName(SCMAppServlet.class.getName());

    /**
     * Runs the base initialisation first, then installs a ViewBeanManager for PACKAGE_NAME; the
     * cast fails with ClassCastException unless rc is a RequestContextImpl.
     */
    protected void initializeRequestContext(RequestContext rc) {
        super.initializeRequestContext(rc);
        ViewBeanManager vbm = new ViewBeanManager(rc, PACKAGE_NAME);

             ((RequestContextImpl) rc).setViewBeanManager(vbm);
    }

    /**
     * Only a null base URL falls back to the default; an empty string is returned as is.
     */
    public String getModuleURL() {
        return (super.getModuleURL() != null)
            ? super.getModuleURL()
            : DEFAULT_MODULE_URL;
    }

}
