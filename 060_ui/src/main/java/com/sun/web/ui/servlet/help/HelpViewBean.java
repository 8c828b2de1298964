package com.sun.web.ui.servlet.help;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.servlet.common.TagsViewBeanBase;

/**
 * ViewBean for the Help page. This classes registerChildren() method calls on
 * the super class's registerChild method to declare the child Views. This
 * classes createChild() method does the construction of the child views after
 * a reference to this ViewBean has been passed to its constructor.
 */
public class HelpViewBean extends TagsViewBeanBase {

    /** HelpViewBean page name */
    public static final String PAGE_NAME = "Help";

    /** Help display URL */
    public static final String DEFAULT_DISPLAY_URL = "/com_sun_web_ui/jsp/help/Help.jsp";

    /** View names */
    public static final String CHILD_TEXT1 = "Text1";

    /**
     * Creates a new <code>HelpViewBean</code> instance.
     */
    public HelpViewBean() {
        // PAGE_NAME is handed to the base class as this bean's name.
        super(PAGE_NAME);
        
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);      
        
        // Runs after the display URL is set; children must be registered before createChild can be
        // asked for them.
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_TEXT1, StaticTextField.class);
    }

    protected View createChild(String name) {
        // Text1 is the only child; any other name throws. "help.noframes" is passed as the field's
        // initial value.
        if (name.equals(CHILD_TEXT1)) { 
            StaticTextField child = new StaticTextField(this, name, "help.noframes");    
            return child;            
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");        
        }
    }
}
