/*
 * Sets which JSP renders the add variant of the minimum base page; all other behaviour comes from
 * GenericMinimumBaseViewBean.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class AddMinimumBaseViewBean extends GenericMinimumBaseViewBean implements IViewBeanConstants {
    public static final String SECTION = "addminimumbase";
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/AddMinimumBase.jsp";

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }
}
