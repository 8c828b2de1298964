/*
 * Hosts module servlet: on each request it runs the base context setup, then installs a
 * ViewBeanManager scoped to this servlet's package; the module URL falls back to "../hosts" when
 * the base returns null.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.scm.common.AppServletBase;

public class SCMHostsServlet extends AppServletBase {

    public SCMHostsServlet() {
    }

	protected void initializeRequestContext(RequestContext rc){
        super.initializeRequestContext(rc);

        // PACKAGE_NAME is a static field derived from this class's name, so it is set before any
        // request arrives; the cast requires a RequestContextImpl.
        ViewBeanManager vbm = new ViewBeanManager(rc,PACKAGE_NAME ); 
        ((RequestContextImpl)rc).setViewBeanManager( vbm );


	}

    //--------------------------------------------------------
    // Constants
    //--------------------------------------------------------
    public static final String DEFAULT_MODULE_URL = "../hosts";

    public String getModuleURL() {
        return super.getModuleURL()!= null ?
            super.getModuleURL() : DEFAULT_MODULE_URL;
    }
    public static String PACKAGE_NAME = ApplicationServletBase.getPackageName(SCMHostsServlet.class.getName());
}
