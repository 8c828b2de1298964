package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/*
 * ViewBean for add attribute hiding rule.
 */
public class AddAttributeHidingRuleViewBean extends
    GenericAttributeHidingRuleViewBean implements IViewBeanConstants {
    // Section name
    public static final String SECTION = "addattributehidingrule";

    // Default url for this viewbean
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
        "/" + "AddAttributeHidingRule.jsp";

    /**
     * Returns URL of JSP to be accessed by this ViewBean.
     *
     * @return URL of JSP to be accessed by this ViewBean.
     */
    public String getDefaultDisplayURL() {
        // The JSP path is fixed when the class loads, from ViewBeanUtils.getJSPPath plus
        // "/AddAttributeHidingRule.jsp".
        return DISPLAY_URL;
    }
}
