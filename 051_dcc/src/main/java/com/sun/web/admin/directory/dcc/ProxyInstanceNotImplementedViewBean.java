/*
 * Uses one JSP for the main, not-accessible and not-running views, together with the proxy
 * delegate class, so every instance state renders the same page.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/*
 * Page shown for proxy instance features that are not implemented.
 */
public class ProxyInstanceNotImplementedViewBean extends InstanceGlobalViewBean {
	
    protected static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/ProxyInstanceNotImplemented.jsp";

    public ProxyInstanceNotImplementedViewBean() { 
        super(DISPLAY_URL, DISPLAY_URL, DISPLAY_URL);
    }
	
    protected Class getDelegateClass() {
    	return ProxyGlobalInstanceDelegate.class;
    }
}
