/*
 * ACI variant of the proxy data view Virtualization page, passing its own normal, not-accessible
 * and not-running JSP paths and using the ACI data view tab delegate.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class ProxyAciDataViewVirtualizationViewBean extends ProxyDataViewVirtualizationViewBean {

	public ProxyAciDataViewVirtualizationViewBean() {
		super(
				ViewBeanUtils.getXMLPath() + "/ProxyAciDataViewVirtualization.jsp",
				ViewBeanUtils.getXMLPath() + "/ProxyAciDataViewVirtualizationNotAccessible.jsp",
				ViewBeanUtils.getXMLPath() + "/ProxyAciDataViewVirtualizationNotRunning.jsp"
		);
	}
	protected Class getDelegateClass() {
		return ProxyAciDataViewTabDelegate.class;
	}
}
