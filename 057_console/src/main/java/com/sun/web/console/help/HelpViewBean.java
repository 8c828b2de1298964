package com.sun.web.console.help;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * The Help page has a single static text child whose default value is the key "help.noframes". It
 * is rendered through Help.jsp.
 */
public class HelpViewBean extends ViewBeanBase {
    public static final String PAGE_NAME = "Help";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/help/Help.jsp";

    public static final String CHILD_TEXT1 = "Text1";


    public HelpViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * register the child views of this page.
     */
    protected void registerChildren() {
        registerChild(CHILD_TEXT1, StaticTextField.class);
    }

    /**
     * create view objects of the registered children views.
     * @pre parameter name needs to be one of the registered names
     * @param name name of the child to be created.
     * @return view object.
     */
    protected View createChild(String name) {
        // Only CHILD_TEXT1 is registered. Any other name is rejected with
        // IllegalArgumentException.
        if(name.equals(CHILD_TEXT1)) {
            return new StaticTextField(this, name, "help.noframes");
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }


}
