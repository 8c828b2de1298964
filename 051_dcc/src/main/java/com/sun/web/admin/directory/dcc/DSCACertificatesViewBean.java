/*
 * Directory server version of the CA certificates list page. It passes the same JSP for all three
 * display states and returns true from isDS to mark the directory server case.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class DSCACertificatesViewBean extends CACertificatesViewBean {
    private static final String DISPLAY_URL =
	ViewBeanUtils.getJSPPath()+"/DSCACertificates.jsp";

    public DSCACertificatesViewBean() {
	super(DISPLAY_URL, DISPLAY_URL, DISPLAY_URL);
    } // DSCACertificatesViewBean()

    protected Class getDelegateClass() {
	return DirectoryGlobalInstanceDelegate.class;
    }

    protected boolean isDS() {
	return true;
    }
} // DSCACertificatesViewBean

// END DSCACertificatesViewBean.java
