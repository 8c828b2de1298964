/*
 * Page for editing the minimum base; the generic base class does the work, and this subclass
 * supplies its section key and the JSP path.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class EditMinimumBaseViewBean 
extends GenericMinimumBaseViewBean
    implements IViewBeanConstants
{
    public static final String SECTION = "editminimumbase";
    private static final String DISPLAY_URL = 
	ViewBeanUtils.getJSPPath() + "/EditMinimumBase.jsp";

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

}
