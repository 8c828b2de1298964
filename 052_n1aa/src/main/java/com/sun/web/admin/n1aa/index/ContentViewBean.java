/*
 * Defines the view bean for a page that shows one static text field and renders through its JSP.
 * The constructor passes the page name up, sets the display URL, then registers the child.
 * createChild builds that child by name, so the name registered and the name tested there must
 * stay the same string.
 */
package com.sun.web.admin.n1aa.index;

import com.meltatra.jato.view.View;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.ui.view.html.CCStaticTextField;

/**
 * This class contains component definitions for the Content page,
 * which holds a single static text field.
 *
 */
public class ContentViewBean
    extends AppViewBeanBase
{
    // ------------------------------------------------------------------------
    // CLASS ATTRIBUTES
    // ------------------------------------------------------------------------
    
    public static final String PAGE_NAME = "Content";
    /**
     * JSP path used to render this page unless another display URL is set later.
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/index/Content.jsp";

    public static final String CHILD_STATICTEXT = "StaticText";
    

    
    // ------------------------------------------------------------------------
    // CONSTRUCTOR(S)
    // ------------------------------------------------------------------------

    public ContentViewBean()
    {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Runs last in the constructor, after the display URL is set; the child itself is built
        // only when createChild is called.
        registerChildren();
    }

    protected void registerChildren()
    {
        registerChild(CHILD_STATICTEXT, CCStaticTextField.class);
    }

    protected View createChild(String name) 
    {
        // Only the exact registered name is accepted, case included. A null name fails with
        // NullPointerException at equals.
        if (name.equals(CHILD_STATICTEXT)) 
        {
		    CCStaticTextField child = new CCStaticTextField
		        (this, name, null);
		    return child;
        }
        else 
        {
            // Any other name is rejected instead of returning null.
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
	    }
    }

}
