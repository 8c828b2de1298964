/*
 * Displays a directory server instance's error log with one JSP for all three display states, and
 * labels the page with the "Error log" type and the logging help page.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class DSInstanceErrorLogViewBean extends InstanceLogViewBean {

    private static final String HELP_FILE_NAME = "proc-logging.html";
    
    protected static final String ERROR_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSInstanceErrorLog.jsp";

    /**
     * Constructor function
     */
    public DSInstanceErrorLogViewBean() {
        // The same JSP serves a reachable, an inaccessible and a stopped instance.
        super(ERROR_DISPLAY_URL, ERROR_DISPLAY_URL, ERROR_DISPLAY_URL);
    }

    //--------------------------------------------------------------------------
    // InstanceLogViewBean abstract methods
    //--------------------------------------------------------------------------

    protected Object getLogType() {
        return "Error log";
    }

    protected Class getDelegateClass() {
        return DirectoryGlobalInstanceDelegate.class;
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("help file", HELP_FILE_NAME);
    }
}
