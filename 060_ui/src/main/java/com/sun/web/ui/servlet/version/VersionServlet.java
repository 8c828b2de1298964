package com.sun.web.ui.servlet.version;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.ui.servlet.common.TagsServletBase;

/**
 * <B>VersionServlet</B> is the servlet entry point into the JATO framework.
 */
public class VersionServlet extends TagsServletBase {
    public static final String DEFAULT_MODULE_URL = "../version";
    public static String PACKAGE_NAME = 
    ApplicationServletBase.getPackageName(VersionServlet.class.getName());

    /**
     * Constructor creates the VersionServlet.
     */
    public VersionServlet() {
    }

    /**
     * Initializes the request context and its ViewBeanManager.
     */
    protected void initializeRequestContext(RequestContext requestContext) {
        // The base setup runs first; the ViewBeanManager installed after it is scoped to this
        // servlet's package.
        super.initializeRequestContext(requestContext);
        ViewBeanManager viewBeanManager =
            new ViewBeanManager(requestContext, PACKAGE_NAME);
        ((RequestContextImpl) requestContext).setViewBeanManager(viewBeanManager);
    }

    /**
     * gets the default namespace,overwriteable if external configuration
     * is used. default is "../version"
     */
    public String getModuleURL() {
        // A configured module URL, when present, takes precedence; "../version" is used only when
        // the base returns null.
        String moduleUrl = (super.getModuleURL() != null) ? super.getModuleURL()
        : DEFAULT_MODULE_URL;
        return moduleUrl;
    }
}
