/*
 * Proxy-server variant of the server certificate page: it passes its own JSP as all three display
 * URLs, uses the proxy global-instance delegate, reports itself as not a directory server, and
 * sets its own title model XML after the inherited properties.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class ProxyServerCertificateViewBean extends ServerCertificateViewBean {

    public ProxyServerCertificateViewBean()
    {
      super(DISPLAY_URL, DISPLAY_URL, DISPLAY_URL);
    }

    @Override
    protected Class getDelegateClass() 
    {
        return ProxyGlobalInstanceDelegate.class;
    }

    @Override
    protected boolean isDS()
    {
        return false;
    }

    @Override
    protected void initializeProperties()
    {
       super.initializeProperties();
       setProperty("Title xml", TITLE_MODEL_XML);
    }

    private static final String DISPLAY_URL =  ViewBeanUtils.getJSPPath() + "/ProxyServerCertificate.jsp";
    private static final String TITLE_MODEL_XML = ViewBeanUtils.getXMLPath()+"/proxyservercertificatetitle.xml";
}
