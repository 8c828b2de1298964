/*
 * Sets which JSP renders the add variant of the custom search size page; all other behaviour comes
 * from GenericCustomSearchSizeViewBean.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class AddCustomSearchSizeViewBean extends GenericCustomSearchSizeViewBean implements IViewBeanConstants {
    public static final String SECTION = "addcustomsearchsize";
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/AddCustomSearchSize.jsp";

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }
}
