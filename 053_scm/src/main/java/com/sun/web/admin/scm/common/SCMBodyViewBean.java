/*
 * Defines the SCMBody page view, shown through a JSP, with a single static text child named
 * frameTitle. The constructor binds the request context, sets the display URL and restores page
 * attributes, then registers the child, and createChild builds it by name from the registered
 * constant.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class SCMBodyViewBean extends ViewBeanBase
{
    public static final String PAGE_NAME = "SCMBody";
    public static final String DEFAULT_DISPLAY_URL =
                                                "/jsp/common/SCMBody.jsp";
    public static final String CHILD_FRAME_TITLE = "frameTitle";

    public SCMBodyViewBean(RequestContext rc) 
    {
        super(PAGE_NAME);
        setRequestContext(rc);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        deserializePageAttributes ();
        System.out.println (" initialize the Body view");
        registerChildren();
    }

    protected void registerChildren() 
    {
        registerChild(CHILD_FRAME_TITLE, StaticTextField.class);
        
    }

    protected View createChild(String name) 
    {
        View child = null;
        if (name.equals(CHILD_FRAME_TITLE)) 
        {
            // The child's value is the fixed string "main.index.frametitle", which this page
            // shares with the frameset page.
            child = new StaticTextField(this, CHILD_FRAME_TITLE,
                                        "main.index.frametitle");
        } 
        else 
        {
            // Any other name is rejected, so a child added in registerChildren also needs a branch
            // here; a null name fails earlier, in equals.
            throw new IllegalArgumentException("Invalid child name [" + name
                                               + "]");
        }
        return child;
    }

}
