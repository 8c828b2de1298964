package com.sun.web.console.help;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;

/**
 * The help masthead page has one CCSecondaryMasthead child, rendered through Masthead.jsp. Both
 * the page name and the child name are "Masthead".
 */
public class MastheadViewBean extends ViewBeanBase {
    public static final String PAGE_NAME = "Masthead";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/help/Masthead.jsp";

    public static final String CHILD_SECMASTHEAD = "Masthead";

    public MastheadViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * register the child views of this page.
     */
    protected void registerChildren() {
        registerChild(CHILD_SECMASTHEAD, CCSecondaryMasthead.class);
    }

    /**
     * create view objects of the registered children views.
     * @pre parameter name needs to be one of the registered names

     * @param name name of the child to be created.
     * @return view object.
     */
    protected View createChild(String name) {
        // The child is built with CHILD_SECMASTHEAD rather than the argument; after this equals
        // check both hold the same value.
        if(name.equals(CHILD_SECMASTHEAD)) {
            return new CCSecondaryMasthead(this, CHILD_SECMASTHEAD);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }


}
