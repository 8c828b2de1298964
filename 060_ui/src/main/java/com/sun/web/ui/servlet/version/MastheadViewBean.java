package com.sun.web.ui.servlet.version;

import com.meltatra.jato.view.View;
import com.sun.web.ui.servlet.common.TagsViewBeanBase;

public class MastheadViewBean extends TagsViewBeanBase {
    public static final String PAGE_NAME = "Masthead";
    public static final String DEFAULT_DISPLAY_URL = "/com_sun_web_ui/jsp/version/Masthead.jsp";

    /**
     * Constructor
     */
    public MastheadViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Register view bean children
     */
    protected void registerChildren() {
    }

    /**
     * Create view bean child
     *
     * @param name Child name
     * @return Child View
     */
    protected View createChild(String name) {
        // No children are registered, so every child lookup reaching here is an error and throws.
        throw new IllegalArgumentException("Invalid child name [" + name +
            "]");
    }
}
