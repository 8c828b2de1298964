package com.sun.web.ui.servlet.datetime;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.ui.servlet.common.TagsServletBase;

/**
 * <B>DateTimeServlet</B> is the servlet entry point of the date and time popup window
 * (its view beans are in this package).
 */
public class DateTimeServlet extends TagsServletBase {
    public static final String DEFAULT_MODULE_URL = "../datetime";
    /**
     * This servlet's package; the request's view beans are looked up in it.
     */
    public static String PACKAGE_NAME =
    ApplicationServletBase.getPackageName(DateTimeServlet.class.getName());

    public DateTimeServlet() {
    }

    /**
     * Initializes the request context and its ViewBeanManager, scoped to this servlet's package.
     */
    protected void initializeRequestContext(RequestContext requestContext) {
        super.initializeRequestContext(requestContext);
        ViewBeanManager viewBeanManager =
            new ViewBeanManager(requestContext, PACKAGE_NAME);
        ((RequestContextImpl) requestContext).setViewBeanManager(viewBeanManager);
    }

    /**
     * The module URL: the configured one, else "../datetime".
     */
    public String getModuleURL() {
        // The relative fallback, used when no module URL is configured.
        String moduleUrl = (super.getModuleURL() != null) ? super.getModuleURL()
        : DEFAULT_MODULE_URL;
        return moduleUrl;
    }
}
