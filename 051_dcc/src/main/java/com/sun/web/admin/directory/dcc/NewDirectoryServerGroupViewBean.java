package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * This class implements the display handler for the New Directory Server
 * Group Page.
 */
public class NewDirectoryServerGroupViewBean 
        extends NewServerGroupViewBean {

    // The JSP URL of this page.
    //
    private static final String DISPLAY_URL = 
        ViewBeanUtils.getJSPPath() + "/NewDirectoryServerGroup.jsp";

    // The messages section of this page.
    //
    private static final String SECTION = "newdirectoryservergroup";

    /**
     * Returns the messages section for the page.
     *
     * @return section for the page
     */
    @Override
    protected String getSection() {
	return SECTION;
    }

    /**
     * Returns the type of group going to be made.
     *
     * @return the server group type
     */
    protected String getServerGroupType() {
	// Group type code passed on to the base page. This page always uses "DS".
	return "DS";
    }

    /**
     * Returns the JSP URL for the page with help tag.
     *
     * @return The JSP URL for the page.
     */
    @Override
    public String getDefaultDisplayURL() {
	return DISPLAY_URL;
    }

    /**
     * Returns the value for the closeListeners property of the
     * help area.
     *
     * @return The value for the close listeners.
     */
    @Override
    protected String getCloseListenersValue() {
	// Names the handler the help area's closeListeners property gets on close. This one reloads
	// the directory server groups form.
	return "Form-DirectoryServerGroups.SimpleReloadHref";
    }
}
