package com.sun.web.admin.scm.ContainerGraph;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.scm.common.AppServletBase;

public class SCMContainerGraphServlet extends AppServletBase {

	public static final String DEFAULT_MODULE_URL = "../ContainerGraph";

	/**
	 * Derived from this servlet's fully qualified class name, so moving the class changes the
	 * package the ViewBeanManager searches.
	 */
	public static String PACKAGE_NAME = ApplicationServletBase.getPackageName(
			SCMContainerGraphServlet.class
			.getName());

	/**
	 * Sets up <code>ViewBeanManager</code> for this web module and the servlet
	 * request.
	 *
	 * @param context
	 *            the <code>RequestContext</code>
	 */
	protected void initializeRequestContext(RequestContext context) {
		// call super to initialize parent request context interfaces and
		// have other implementations ready and available
		super.initializeRequestContext(context);

		/***********************************************************************
		 * To use this module's custom components, the
		 * <code>ViewBeanManager</code> package prefix for this module must
		 * point to this module.
		 **********************************************************************/
		ViewBeanManager viewBeanManager = new ViewBeanManager(context,
				PACKAGE_NAME);
		((RequestContextImpl) context).setViewBeanManager(viewBeanManager);
	}

	public String getModuleURL() {
		// Falls back to DEFAULT_MODULE_URL only when the superclass has none.
		return super.getModuleURL() != null ? super.getModuleURL()
				: DEFAULT_MODULE_URL;
	}
}
