/*
 * Defines the version page with one static text child. The constructor names the page, sets its
 * JSP and registers that child. createChild builds the field only for the name "Text" and throws
 * for any other name.
 */
package com.sun.web.ui.servlet.version;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.servlet.common.TagsViewBeanBase;

public class VersionViewBean extends TagsViewBeanBase {
    public static final String PAGE_NAME = "Version";
    public static final String DEFAULT_DISPLAY_URL = "/com_sun_web_ui/jsp/version/Version.jsp";

    /**
     * Text
     */
    public static final String CHILD_TEXT = "Text";

    /**
     * Constructor
     */
    public VersionViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Register view bean children
     */
    protected void registerChildren() {
        registerChild(CHILD_TEXT, StaticTextField.class);
    }

    /**
     * Create view bean child
     *
     * @param name Child name
     * @return Child View
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_TEXT)) {
            // The incoming name is used here, which already equals CHILD_TEXT. The fixed string
            // "help.noframes" is passed as the field's third argument.
            View view = new StaticTextField(this, name, "help.noframes");
            return view;
        } else {
            // Because matching is case-sensitive, a name such as "text" is rejected. A null name
            // throws NullPointerException at the equals call instead.
            throw new IllegalArgumentException("Invalid child name [" + name +
            "]");
        }                    
    }
}
