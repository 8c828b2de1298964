package com.sun.web.admin.changemgr.common;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.model.CCMastheadModel;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

/**
 * ExceptionViewBean displays an error page with a localized summary
 * message, a detail message, and a stack trace.
 *
 * 
 */

public class ExceptionViewBean extends ViewBeanBase {
    /**
     * The page name for this ViewBean
     */
    public static final String PAGE_NAME = "Exception";
    
    /**
     * The default display URL
     */
    public static final String DEFAULT_DISPLAY_URL =
    "/jsp/common/Exception.jsp";
    
    
    // Children definitions
    /**
     * Name of the child which displays the Masthead
     */    
    public static final String CHILD_MASTHEAD = "Masthead";
    /**
     * Name of the child which displays the summary message
     */    
    public static final String CHILD_SUMMARY = "Summary";
    /**
     * Name of the child which displays the detail message
     */    
    public static final String CHILD_DETAIL = "Detail";
    /**
     * Name of the child which displays the report message
     */    
    public static final String CHILD_REPORT = "Report";
    /**
     * Name of the child which displays the stacktrace
     */    
    public static final String CHILD_STACKTRACE = "StackTrace";
    
    /**
     * Creates the Exception page with its default display URL
     */
    public ExceptionViewBean() {
        // Children are registered during construction; each registered name must match a branch in
        // createChild.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }
    
    
    /**
     * Registers all children.
     */
    protected void registerChildren() {
        // One StaticTextField class serves all four text children.
        registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
        registerChild(CHILD_SUMMARY, StaticTextField.class);
        registerChild(CHILD_DETAIL, StaticTextField.class);
        registerChild(CHILD_REPORT, StaticTextField.class);
        registerChild(CHILD_STACKTRACE, StaticTextField.class);
    }
    
    
    /**
     * Creates a view child for each registered name. Throws an
     * IllegalArgumentException if the name is invalid.
     *
     * @param name the child name to create
     * @return the view object
     */
    protected View createChild(String name) {
        // Any name registered without a matching branch here ends in IllegalArgumentException when
        // the child is first created.
        if (name.equals(CHILD_MASTHEAD)) {
            CCMastheadModel model = new CCMastheadModel();
            // must set config before constructor call
            model.setShowServer(false);
            return new CCPrimaryMasthead(this, model, name);
        } else if (name.equals(CHILD_SUMMARY)) {
            // Summary defaults to a resource key. Detail, Report and StackTrace stay empty unless
            // the servlet sets them before forwarding.
            return new StaticTextField(this, name, "exceptionPage.summary");
        } else if (name.equals(CHILD_DETAIL)) {
            return new StaticTextField(this, name, "");
        } else if (name.equals(CHILD_REPORT)) {
            return new StaticTextField(this, name, "");
        } else if (name.equals(CHILD_STACKTRACE)) {
            return new StaticTextField(this, name, "");
        } else {
            throw new IllegalArgumentException(
            "Invalid child name [" + name + "]");
        }
    }
    
    
}
