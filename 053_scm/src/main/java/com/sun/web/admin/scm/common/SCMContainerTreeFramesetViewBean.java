/*
 * Defines the SCMContainerTreeFrameset page view, a JSP-backed page with one static text child,
 * frameTitle, built the same way as in the body page. Unlike that page, its no-argument
 * constructor sets no request context and restores no page attributes before registering the
 * child.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class SCMContainerTreeFramesetViewBean extends ViewBeanBase
{
    public static final String PAGE_NAME = "SCMContainerTreeFrameset";
    public static final String DEFAULT_DISPLAY_URL = 
        "/jsp/common/SCMContainerTreeFrameset.jsp";
    public static final String CHILD_FRAME_TITLE = "frameTitle";

    public SCMContainerTreeFramesetViewBean()
    {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren()
    {
        registerChild(CHILD_FRAME_TITLE, StaticTextField.class);
    }

    protected View createChild(String name)
    {
        View child = null;
        if (name.equals(CHILD_FRAME_TITLE)) {
            // Uses the same fixed value as the body page's frameTitle child.
            child = new StaticTextField(this, CHILD_FRAME_TITLE,
                                        "main.index.frametitle");
        } else {
            // Unknown names throw here, and a null name throws from equals before reaching this
            // branch.
            throw new IllegalArgumentException("Invalid child name [" + name
                                               + "]");
        }
        return child;
    }
}
