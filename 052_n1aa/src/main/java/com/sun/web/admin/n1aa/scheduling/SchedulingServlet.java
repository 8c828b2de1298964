/*
 * Servlet for the scheduling module: each request context gets a ViewBeanManager for this class's
 * package, so page beans resolve from it, and the module URL falls back to a relative default.
 */
package com.sun.web.admin.n1aa.scheduling;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;

public class SchedulingServlet extends com.sun.web.admin.n1aa.common.AppServletBase {
	static final public String DEFAULT_MODULE_URL = "../scheduling";
	public static String PACKAGE_NAME = getPackageName(SchedulingServlet.class.getName());

	protected void initializeRequestContext(RequestContext rc) {
		super.initializeRequestContext(rc);

		ViewBeanManager vbm = new ViewBeanManager(rc, PACKAGE_NAME);
		((RequestContextImpl)rc).setViewBeanManager(vbm);
	}

	public String getModuleURL() {
		// A null from the base class selects DEFAULT_MODULE_URL; any non-null value, even an empty
		// one, is kept.
		String mUrl = (super.getModuleURL() != null) ? super.getModuleURL() : DEFAULT_MODULE_URL;
		return mUrl;
	}
}
