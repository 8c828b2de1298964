/*
 * Access log viewer page built on the shared instance log viewer: it uses one JSP for all three
 * page states, reports "Access log" as its type, names DirectoryGlobalInstanceDelegate as its
 * delegate class and adds its help file name.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class DSInstanceAccessLogViewBean
extends InstanceLogViewBean {

    private static final String HELP_FILE_NAME = "proc-logging.html";
    protected static final String ACCESS_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSInstanceAccessLog.jsp";

    public DSInstanceAccessLogViewBean() {
        super(ACCESS_DISPLAY_URL, ACCESS_DISPLAY_URL, ACCESS_DISPLAY_URL);
    }

    protected Object getLogType() {
        return "Access log";
    }

    protected Class getDelegateClass() {
        return DirectoryGlobalInstanceDelegate.class;
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("help file", HELP_FILE_NAME);
    }
}
