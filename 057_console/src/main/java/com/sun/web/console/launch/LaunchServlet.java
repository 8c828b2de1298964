package com.sun.web.console.launch;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.common.ConsoleServletBase;

public class LaunchServlet extends ConsoleServletBase {

    public static final String DEFAULT_MODULE_URL =
            "../launch";

    /**
     * Derived from this class's own name, so the ViewBeanManager below resolves view beans in the
     * launch package.
     */
    public static String PACKAGE_NAME =
            ApplicationServletBase.getPackageName((LaunchServlet.launchServletClass == null ?
                           (LaunchServlet.launchServletClass = classForName(
                                   "com.sun.web.console.launch.LaunchServlet")) :
                            LaunchServlet.launchServletClass).getName());

    protected void initializeRequestContext(RequestContext requestContext) {
        super.initializeRequestContext(requestContext);
        ViewBeanManager mgr = new ViewBeanManager(requestContext, PACKAGE_NAME);
        ((RequestContextImpl)requestContext).setViewBeanManager(mgr);
    }

    /**
     * The superclass value is read once and used when non-null. "../launch" applies only on null.
     */
    public String getModuleURL() {
        String moduleURL = super.getModuleURL();
        return (moduleURL != null) ? moduleURL : DEFAULT_MODULE_URL;
    }

    static Class launchServletClass;

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError, so static initializers can call it.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
