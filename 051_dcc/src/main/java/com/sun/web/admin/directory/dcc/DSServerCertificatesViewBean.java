/*
 * Certificate list page for a directory server; it passes the same JSP for all three superclass
 * URLs and uses DirectoryGlobalInstanceDelegate as its delegate.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class DSServerCertificatesViewBean extends ServerCertificatesViewBean
{
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSServerCertificates.jsp";

    public DSServerCertificatesViewBean() 
    {
        super( DISPLAY_URL, DISPLAY_URL, DISPLAY_URL );
    }

    @Override
    protected Class getDelegateClass() 
    {
        return DirectoryGlobalInstanceDelegate.class;
    }
}
