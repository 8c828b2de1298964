/*
 * Page for editing the custom search size; the generic base class does the work, and this subclass
 * supplies the section key and the JSP path.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class EditCustomSearchSizeViewBean
    extends GenericCustomSearchSizeViewBean
    implements IViewBeanConstants
{
    public static final String SECTION = "editcustomsearchsize";
    private static final String DISPLAY_URL = 
        ViewBeanUtils.getJSPPath() + "/EditCustomSearchSize.jsp";

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

}
