/*
 * Defines a page that holds a single close button. The constructor names the page, sets the JSP it
 * displays through and registers that one child. createChild builds the button only for the name
 * "Close" and throws for any other name.
 */
package com.sun.web.ui.servlet.version;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.sun.web.ui.view.html.CCButton;

public class ButtonFrameViewBean extends ViewBeanBase {
    public static final String PAGE_NAME = "ButtonFrame";
    public static final String DEFAULT_DISPLAY_URL = "/com_sun_web_ui/jsp/version/ButtonFrame.jsp";

    /**
     * Close button
     */
    public static final String CHILD_CLOSE_BUTTON = "Close";

    /**
     * Constructor
     */
    public ButtonFrameViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Registration happens only after the display URL is set, so every new instance has its
        // button registered when it is built.
        registerChildren();
    }

    /**
     * Register view bean children
     */
    protected void registerChildren() {
        registerChild(CHILD_CLOSE_BUTTON, CCButton.class);
    }

    /**
     * Create view bean child
     *
     * @param name Child name
     * @return Child View
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_CLOSE_BUTTON)) {
            View view = new CCButton(this, CHILD_CLOSE_BUTTON, null);
            return view;
        } else {
            // Because equals is case-sensitive, a name such as "close" lands here too. A null name
            // fails with NullPointerException at the check above instead.
            throw new IllegalArgumentException("Invalid child name [" + name +
                "]");
        }                    
    }
}
