package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * 
 * This classes allows a user to edit an existing attribute hiding rule
 */
public class EditAttributeHidingRuleViewBean
    extends GenericAttributeHidingRuleViewBean
    implements IViewBeanConstants {
    
	/** Section */
	public static final String SECTION = "editattributehidingrule";
	
	/** Display Url */
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/EditAttributeHidingRule.jsp";
    
    /**
     * Returns the default display URL.
     *
     * @return the default display URL.
     */
    public String getDefaultDisplayURL() {
        // Only the JSP differs from the parent class; all rule handling is inherited.
        return DISPLAY_URL;
    }    
}
