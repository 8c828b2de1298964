/*
 * Servlet for the customizing module: it gives each request a ViewBeanManager scoped to this
 * class's package and falls back to a fixed module URL when the base class returns none.
 */
package com.sun.web.admin.n1aa.customizing;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.n1aa.common.AppServletBase;

public class CustomizingServlet extends AppServletBase {
  public static final String DEFAULT_MODULE_URL = "../customizing";

  /**
   * Computed once at class initialization from this class's fully qualified name.
   */
  public static String PACKAGE_NAME = getPackageName(
      (CustomizingServlet.servletClass == null ? (servletClass = loadClass("com.sun.web.admin.n1aa.customizing.CustomizingServlet")) : CustomizingServlet.servletClass).getName());

  /**
   * Initializes the request context.
   */
  protected void initializeRequestContext(RequestContext requestContext) {
    super.initializeRequestContext(requestContext);
    // View bean names in this module are resolved against PACKAGE_NAME.
    ViewBeanManager viewBeanManager = new ViewBeanManager(requestContext, PACKAGE_NAME);
    ((RequestContextImpl)requestContext).setViewBeanManager(viewBeanManager);
  }

  public String getModuleURL() {
    // A null from the base class means the module lives at "../customizing".
    String result = super.getModuleURL() != null ? super.getModuleURL() : DEFAULT_MODULE_URL;
    return result;
  }

  // Cached class lookup ********************************************************************

  static Class servletClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns a missing class into an unchecked Error carrying the original cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
