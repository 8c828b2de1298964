package com.sun.web.ui.servlet.help;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.ui.servlet.common.TagsServletBase;

/**
 * Servlet providing the necessary initialising of Jato for the Help pages.
 * It registers a ViewBeanManager for the package containing the Help
 * ViewBean classes.
 */
public class HelpServlet extends TagsServletBase {

    /** Default module URL */
    public static final String DEFAULT_MODULE_URL = "../help";

    /** Package containing the Help ViewBeans */
    public static String PACKAGE_NAME = ApplicationServletBase.getPackageName(HelpServlet.class.getName());

    /**
     * Overrides supermethod.
     *
     * @param requestContext Jato request context
     */
    protected void initializeRequestContext(RequestContext requestContext) {
        // The base initialisation runs first, so the manager set below is the one left on the
        // context when the request proceeds.
        super.initializeRequestContext(requestContext);

        // View beans for this servlet are looked up in PACKAGE_NAME, the package of this class.
        ViewBeanManager viewBeanManager = new ViewBeanManager(requestContext, PACKAGE_NAME);

        ((RequestContextImpl)requestContext).setViewBeanManager(viewBeanManager);
    }

    
    /**
     * Returns the module URL, or DEFAULT_MODULE_URL if none is set.
     */
    public String getModuleURL(){       
        // Falls back to "../help" when the base class returns null.
        String moduleURL =
            (super.getModuleURL() != null) ? super.getModuleURL() : DEFAULT_MODULE_URL;        
        return moduleURL;
    }
}
