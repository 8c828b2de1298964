/*
 * The help navigator window (table of contents, index and search of an application's help set): a JATO module whose view beans are those of this package.
 */
package com.sun.web.ui.servlet.help2;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.ui.servlet.common.TagsServletBase;

public class Help2Servlet extends TagsServletBase {
    /** Default module URL */
    public static final String DEFAULT_MODULE_URL = "../help2";
    /** Package containing the ViewBeans */
    public static String PACKAGE_NAME = ApplicationServletBase.getPackageName(Help2Servlet.class.getName());

    /**
     * Every request gets a ViewBeanManager that looks up view beans in this servlet's package.
     */
    protected void initializeRequestContext(RequestContext requestContext) {
        super.initializeRequestContext(requestContext);
        ViewBeanManager viewBeanManager = new ViewBeanManager(requestContext, PACKAGE_NAME);
        ((RequestContextImpl) requestContext).setViewBeanManager(viewBeanManager);
    }

    /**
     * Uses the configured module URL, else "../help2".
     */
    public String getModuleURL() {
        return (super.getModuleURL() != null) ? super.getModuleURL() : DEFAULT_MODULE_URL;
    }
}
