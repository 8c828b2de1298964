/*
 * Shows a proxy instance's access log. All three page URLs given to InstanceLogViewBean are the
 * same JSP. Its tab navigation comes from ProxyGlobalInstanceDelegate.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class ProxyInstanceAccessLogViewBean extends InstanceLogViewBean 
{
    protected static final String ACCESS_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/ProxyInstanceAccessLog.jsp";

    public ProxyInstanceAccessLogViewBean()
    {
        super( ACCESS_DISPLAY_URL,
               ACCESS_DISPLAY_URL,
               ACCESS_DISPLAY_URL);
    }

    protected void initializeProperties() {
        super.initializeProperties();
    }

    protected Object getLogType() {
        // Log type label passed to the inherited log viewing code.
        return "Access log";
    }

    protected Class getDelegateClass() {
        return ProxyGlobalInstanceDelegate.class;
    }
}
