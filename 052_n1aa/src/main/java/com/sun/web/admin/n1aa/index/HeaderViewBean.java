/*
 * Defines the view bean for the header page, which holds one primary masthead and renders through
 * its JSP. The constructor names the page, sets the display URL and registers the masthead child.
 * createChild builds the masthead only for that registered name and rejects every other name.
 */
package com.sun.web.admin.n1aa.index;

import com.meltatra.jato.view.View;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

/**
 * This class contains component definitions for the Header page,
 * which holds the primary masthead.
 *
 */
public class HeaderViewBean
    extends AppViewBeanBase
{
    // ------------------------------------------------------------------------
    // CLASS ATTRIBUTES
    // ------------------------------------------------------------------------
    
    public static final String PAGE_NAME = "Header";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/index/Header.jsp";

    /**
     * Must match the name tested in createChild, which builds a child only for this exact string.
     */
    public static final String CHILD_MASTHEAD = "MastHead";
   

    // ------------------------------------------------------------------------
    // CONSTRUCTOR(S)
    // ------------------------------------------------------------------------

    public HeaderViewBean() 
    {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren()
    {
        registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
    }

    protected View createChild(String name) 
    {
        if (name.equals(CHILD_MASTHEAD)) 
        {
		    // Unlike the static text fields in the other beans, this constructor takes the child
		    // name as its third argument, with null in the middle.
		    CCPrimaryMasthead child = new CCPrimaryMasthead(this, null, name);	
		    return child;
        }
        else 
        {
            // Any name other than CHILD_MASTHEAD ends here, so a typo in a JSP child name surfaces
            // as this exception.
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
	    }
    }
}
