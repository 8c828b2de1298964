/*
 * View bean for the proxy instance's error-log page; all three display cases use the same JSP, and
 * work goes to the proxy global instance delegate.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * The ViewBean for proxy instance error log.
 */
public class ProxyInstanceErrorLogViewBean extends InstanceLogViewBean {
    
    protected static final String ERROR_DISPLAY_URL = ViewBeanUtils.getJSPPath() +
            "/ProxyInstanceErrorLog.jsp";  //No I18N
    
    public ProxyInstanceErrorLogViewBean() {
        super(ERROR_DISPLAY_URL, ERROR_DISPLAY_URL, ERROR_DISPLAY_URL);
    }

    protected void initializeProperties() {
        super.initializeProperties();
    }
    
    /**
     * Identifies the log type as "Error log" to the superclass.
     */
    protected Object getLogType() {
        return "Error log";
    }
    
    protected Class getDelegateClass() {
        return ProxyGlobalInstanceDelegate.class;
    }
}
