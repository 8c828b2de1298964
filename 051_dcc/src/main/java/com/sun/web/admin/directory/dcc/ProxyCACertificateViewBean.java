/*
 * Proxy version of the CA certificate page: all three page paths are the same JSP, isDS returns
 * false, and tabs come from the global proxy instance delegate.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class ProxyCACertificateViewBean extends CACertificateViewBean {

	public ProxyCACertificateViewBean() {
		super(
				DISPLAY_URL,
				DISPLAY_URL,
				DISPLAY_URL
		);
	}

	protected boolean isDS() {
		return false;
	}

	protected Class getDelegateClass() {
		return ProxyGlobalInstanceDelegate.class;
	}
	
	private final static String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/ProxyCACertificate.jsp";

}
