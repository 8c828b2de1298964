/*
 * Directory server version of the single CA certificate page. It uses one JSP for the normal,
 * not-accessible and not-running cases and returns true from isDS.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class DSCACertificateViewBean extends CACertificateViewBean {
    private static final String DISPLAY_URL =
	ViewBeanUtils.getJSPPath()+"/DSCACertificate.jsp";

    public DSCACertificateViewBean() {
	super(DISPLAY_URL, DISPLAY_URL, DISPLAY_URL);
    } // DSCACertificateViewBean()

    protected Class getDelegateClass() {
	return DirectoryGlobalInstanceDelegate.class;
    }

    protected boolean isDS() {
	return true;
    }
} // DSCACertificateViewBean

// END DSCACertificateViewBean.java
