package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.util.BodyTagSupportEx;
import com.sun.web.search.taglibs.util.Constants;

import java.util.HashMap;

import javax.servlet.jsp.JspException;

/**
 * Base class for the result tags.
 */

public abstract class ResultTagBase extends BodyTagSupportEx {

    private Constants defValues = Constants.getInstance();

    /** The identifier of the form. */
    protected String formId;

    /** The scope of the form action. */
    protected String formActionScope;

    /** Is it a post from "this" form. */
    protected boolean isFormAction = false;

    /** 
     * Mapping: token (name) -> value.
     */
    protected HashMap formValues = null;

    /*
     * Read the form info of the last request.
     * If found, then the current request is a POST from the form.
     */
    protected void initForm() throws JspException {
    
        // The default form name makes every tag without a formId attribute use the same attribute
        // keys.
        if (null == formId) {
            formId = defValues.getDefValue("com.sun.web.search.taglibs.formName");
        }

        isFormAction = false;
        formValues = null;
        // success_ is searched in every scope, but elems_ is read from page scope only, so posted
        // values must be stored in page scope to be seen.
        Boolean success = (Boolean)pageContext.findAttribute(
            "com.sun.web.search.taglibs.success_" + formId);

        if (null != success) {
            isFormAction = success.booleanValue();
            if (isFormAction) {
                formValues = (HashMap)pageContext.getAttribute(
                    "com.sun.web.search.taglibs.elems_" + formId);
            } 
        }
    }

    protected boolean hasForm() {
        return isFormAction;
    }

    ////////////////////////////////////////////////////////////////////////
    // attribute properties

    /**
     * The value of the "formId" argument.
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }
}
