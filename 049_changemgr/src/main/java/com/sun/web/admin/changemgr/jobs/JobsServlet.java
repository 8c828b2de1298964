/*
 * Servlet for the jobs module. For each request it installs a ViewBeanManager scoped to this
 * package, so that view bean lookups resolve classes here. It falls back to a default module URL
 * when the base class has none, and marks the jobs tab as selected in the HTTP session before each
 * request.
 */
package com.sun.web.admin.changemgr.jobs;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.changemgr.common.AppServletBase;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class JobsServlet extends AppServletBase
{
    private static final String SCCS_ID = "@(#)JobsServlet.java\t1.8 02/09/25 SMI";
    public static final String DEFAULT_MODULE_URL = "../jobs";
    /**
     * Derived from this class's fully qualified name.
     */
    public static String PACKAGE_NAME =
        ApplicationServletBase.getPackageName(
            JobsServlet.class
                    .getName());
    
    protected void initializeRequestContext(RequestContext context)
    {
        super.initializeRequestContext(context);
        
        // Replaces the manager that the base class set up, after the base initialization has run.
        ViewBeanManager viewBeanManager =
            new ViewBeanManager(context, PACKAGE_NAME);
        
        ((RequestContextImpl) context).setViewBeanManager(viewBeanManager);
    }

    public String getModuleURL()
    {
        // The base-class URL is used whenever it is not null; otherwise "../jobs" is returned.
        return super.getModuleURL() != null ? super.getModuleURL() : DEFAULT_MODULE_URL;
    }

    protected void onBeforeRequest(RequestContext context) throws ServletException
    {
        super.onBeforeRequest(context);
        HttpServletRequest request = context.getRequest();
        HttpSession sess = request.getSession();
        // Written into the session on every request, so the jobs tab stays selected whatever the
        // previous page set.
        sess.setAttribute("selNode", AppViewBeanBase.jobsTab);
    }

}
