/*
 * ACI variant of the proxy data view General page, passing its own three JSP paths and using the
 * ACI data view tab delegate.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class ProxyAciDataViewGeneralViewBean extends ProxyDataViewGeneralViewBean {

	public ProxyAciDataViewGeneralViewBean() {
		super(
				ViewBeanUtils.getXMLPath() + "/ProxyAciDataViewGeneral.jsp",
				ViewBeanUtils.getXMLPath() + "/ProxyAciDataViewGeneralNotAccessible.jsp",
				ViewBeanUtils.getXMLPath() + "/ProxyAciDataViewGeneralNotRunning.jsp"
		);	
	}

	protected Class getDelegateClass() {
		return ProxyAciDataViewTabDelegate.class;
	}
}
