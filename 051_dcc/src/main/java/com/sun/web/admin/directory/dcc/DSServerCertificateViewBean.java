/*
 * Certificate page for a directory server: it passes the same JSP for all three superclass URLs,
 * uses DirectoryGlobalInstanceDelegate and reports isDS as true.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class DSServerCertificateViewBean extends ServerCertificateViewBean
{
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSServerCertificate.jsp";

    public DSServerCertificateViewBean() 
    {
        super( DISPLAY_URL, DISPLAY_URL, DISPLAY_URL );
    }

    @Override
    protected Class getDelegateClass() 
    {
        return DirectoryGlobalInstanceDelegate.class;
    }

    @Override
    protected boolean isDS()
    {
        return true;
    }
}
