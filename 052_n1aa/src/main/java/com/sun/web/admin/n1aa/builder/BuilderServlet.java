/*
 * Servlet for the builder module: it gives each request context a view bean manager scoped to this
 * package, and sends uncaught exceptions to the builder error page. onUncaughtException relies on
 * the manager installed in initializeRequestContext to look that page up.
 */
package com.sun.web.admin.n1aa.builder;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.n1aa.common.AppServletBase;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This is the main servlet for the "builder" module. Consolidating all 
 * methods common to the viewBeans in the "builder" module.
 */
public class BuilderServlet extends AppServletBase {

    public static final String DEFAULT_MODULE_URL = "../builder";
    public static String PACKAGE_NAME =
            getPackageName(BuilderServlet.class.getName());

    protected void initializeRequestContext(RequestContext rc) {
        super.initializeRequestContext(rc);
        // The cast assumes the framework passes a RequestContextImpl. Scoping the manager to
        // PACKAGE_NAME lets beans in this package be resolved.
        ViewBeanManager vbm = new ViewBeanManager(rc, PACKAGE_NAME);
        ((RequestContextImpl)rc).setViewBeanManager(vbm);
    }

    public String getModuleURL() {
        // A module URL from the base class wins; ../builder is used only when it is null.
        return (super.getModuleURL() != null ?
            super.getModuleURL() : DEFAULT_MODULE_URL);
    }

    protected void onUncaughtException(RequestContext rc, Exception e) 
            throws ServletException, IOException {
        ViewBeanManager vbm = rc.getViewBeanManager();
        BuilderUncaughtExceptionViewBean vb = 
            (BuilderUncaughtExceptionViewBean)vbm.getViewBean(
            BuilderUncaughtExceptionViewBean.class);
        vb.forwardTo(rc);
        // Thrown after forwarding so the request ends here rather than being processed further.
        throw new CompleteRequestException();
    }
}
