/*
 * Proxy-server variant of the server certificates page that uses its own JSP for all three display
 * URLs and the proxy global-instance delegate.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class ProxyServerCertificatesViewBean extends ServerCertificatesViewBean {

    public ProxyServerCertificatesViewBean()
    {
      super(DISPLAY_URL, DISPLAY_URL, DISPLAY_URL);
    }

    @Override
    protected Class getDelegateClass() 
    {
        return ProxyGlobalInstanceDelegate.class;
    }

    private static final String DISPLAY_URL =  ViewBeanUtils.getJSPPath() + "/ProxyServerCertificates.jsp";
}
