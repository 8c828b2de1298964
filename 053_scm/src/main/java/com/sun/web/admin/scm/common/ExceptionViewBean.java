/*
 * Error page with a masthead, four static text fields for summary, detail, report and stack trace,
 * and a hidden alert field. AppServletBase looks this bean up, sets Detail, Report and StackTrace
 * through getChild, then forwards to it. Every text child starts with an empty value, so any field
 * a caller leaves unset renders blank.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.model.CCMastheadModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

/**
 *  This view bean is used to display exception.
 *
 */
public class ExceptionViewBean extends ViewBeanBase {
    public static final String PAGE_NAME =
    "Exception";
    public static final String DEFAULT_DISPLAY_URL =
    "/jsp/common/Exception.jsp";
    public static final String CHILD_MASTHEAD =
    "Masthead";
    public static final String CHILD_SUMMARY =
    "Summary";
    public static final String CHILD_DETAIL =
    "Detail";
    public static final String CHILD_REPORT =
    "Report";
    public static final String CHILD_STACKTRACE =
    "StackTrace";
    public static final String CHILD_ALERT_HIDDEN =
    "AlertHidden";
    
    /**
     *Default constructor
     */
    public ExceptionViewBean() {
        super(PAGE_NAME);
        // The display URL is set after the name-only superclass constructor, and the children are
        // registered before any of them can be created.
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }
    
    /**
     *Register the child components
     */
    protected void registerChildren() {
        // StaticTextField serves four children.
        registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
        // Registration only maps names to classes. The instances themselves come from createChild
        // when a child is first requested.
        registerChild(CHILD_SUMMARY,  StaticTextField.class);
        registerChild(CHILD_DETAIL,   StaticTextField.class);
        registerChild(CHILD_REPORT,   StaticTextField.class);
        registerChild(CHILD_STACKTRACE,   StaticTextField.class);
        registerChild(CHILD_ALERT_HIDDEN, CCHiddenField.class);
    }
    
    /**
     * Instantiates the child view.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_MASTHEAD)) {
            CCMastheadModel mastheadModel = new CCMastheadModel();
            // The masthead is built with the server name hidden.
            mastheadModel.setShowServer(false);
            
            return new CCPrimaryMasthead(this, mastheadModel, name);
        }
        else if (name.equals(CHILD_SUMMARY)) {
            return new StaticTextField(this, name, "");
        }
        else if (name.equals(CHILD_DETAIL)) {
            return new StaticTextField(this, name, "");
        }
        else if (name.equals(CHILD_ALERT_HIDDEN)) {
            return new CCHiddenField(this, name, "");
        }
        else if (name.equals(CHILD_REPORT)) {
            return new StaticTextField(this, name, "");
        }
        else if (name.equals(CHILD_STACKTRACE)) {
            return new StaticTextField(this, name, "");
        }
        else {
            // Names not registered above fail loudly here instead of producing a null child.
            throw new IllegalArgumentException("Invalid child name [" + name
                + "]");
        }
    }

   
}
