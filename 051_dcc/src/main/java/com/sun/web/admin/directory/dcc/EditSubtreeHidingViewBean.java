/*
 * Serves the edit form for subtree hiding. It declares its section key and display JSP, and
 * everything else comes from GenericSubtreeHidingViewBean.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class EditSubtreeHidingViewBean extends GenericSubtreeHidingViewBean
    implements IViewBeanConstants {

    public static final String SECTION = "editsubtreehiding";

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/EditSubtreeHiding.jsp";

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

}
