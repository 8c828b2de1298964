package com.sun.web.ui.servlet.wizard;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.ui.servlet.common.TagsServletBase;

/**
* <B>WizardWindowServlet</B> hosts the necessary JATO required information for
* the CCWizardWindow component.
*/
public class WizardWindowServlet extends TagsServletBase {
    public static final String DEFAULT_MODULE_URL = "../wizard";
    public static String PACKAGE_NAME = 
        ApplicationServletBase.getPackageName(WizardWindowServlet.class.getName());

    /**
     * Constructor
     */
    public WizardWindowServlet() {
        // debugout is a no-op, so these trace calls have no effect.
        debugout("Entering/Leaving");
    }

    /**
    * initialize module's request context and ViewBeanManager
    */
    protected void initializeRequestContext(RequestContext requestContext) {
        // The base context setup must run before the ViewBeanManager is replaced, so view beans
        // are resolved within PACKAGE_NAME.
        super.initializeRequestContext(requestContext);

        debugout("Entering");
        ViewBeanManager viewBeanManager =
            new ViewBeanManager(requestContext, PACKAGE_NAME);
        ((RequestContextImpl) requestContext).setViewBeanManager(viewBeanManager);
        debugout("Leaving");
    }

    /**
    * get the module URL - the configured value if one is set, otherwise
    * "../wizard".
    */
    public String getModuleURL() {
        // A configured module URL wins; "../wizard" applies only when the base value is null.
        String moduleUrl = (super.getModuleURL() != null) ? super.getModuleURL()
        : DEFAULT_MODULE_URL;
        return moduleUrl;
    }

    /*
    * Trace hook; does nothing.
    */
    private void debugout(String msg) {
    }

}
