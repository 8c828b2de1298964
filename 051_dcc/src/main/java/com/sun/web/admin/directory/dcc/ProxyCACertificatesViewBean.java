/*
 * Reuses the CA certificate page for a proxy instance: one JSP serves all three display URLs,
 * ProxyGlobalInstanceDelegate is the delegate class, and isDS answers false.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class ProxyCACertificatesViewBean extends CACertificatesViewBean {
    
    private static final String DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/ProxyCACertificates.jsp";
    
    public ProxyCACertificatesViewBean() {
        super(DISPLAY_URL, DISPLAY_URL, DISPLAY_URL);
    }
    
    protected Class getDelegateClass() {
        return ProxyGlobalInstanceDelegate.class;
    }
    
    protected boolean isDS() {
        return false;
    }
}
