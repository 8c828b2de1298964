package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.util.Constants;
import com.sun.web.search.taglibs.util.TagSupportEx;

import java.util.HashMap;

import javax.servlet.jsp.JspException;

/**
 * A form counts as submitted when the attribute "success_<formId>" holds TRUE. Its element values
 * then come from "elems_<formId>".
 */
public abstract class SearchTagBase extends TagSupportEx {

    // properties which has their default configured in Constants class
    private Constants defValues = Constants.getInstance();

    // --------------- properties for all search tags ----------------
    protected String formId; // the ID which will group a Form Submission

    protected String scope; // the scope of the variables

    // --------------- properties for handling Forms ----------------
    protected boolean isFormAction = false; // true if it's a form action

    protected HashMap formValues = null; // the values of a form

    protected void initForm() throws JspException {
	if (null == formId)
	    formId = defValues
		    .getDefValue("com.sun.web.search.taglibs.formName");

	if (null == scope) {
	    scope = "page"; // default scope is page.
	}

	// Reset on every call, so a reused instance does not carry the form state of an earlier page.
	isFormAction = false;
	formValues = null;
	// findAttribute searches all scopes for the flag, but the form values are read from page scope
	// only.
	Boolean isSubmitted = (Boolean) pageContext
		.findAttribute("com.sun.web.search.taglibs.success_" + formId);
	if (null != isSubmitted) {
	    isFormAction = isSubmitted.booleanValue();
	    if (isFormAction) {
		formValues = (HashMap) pageContext
			.getAttribute("com.sun.web.search.taglibs.elems_"
				+ formId);
	    }
	}
    }

    /**
     * check if the form with this ID was submitted.
     */
    protected boolean hasForm()
    {
	return isFormAction;
    }

    /** set the form ID */
    public void setFormId(String formId) {
	this.formId = formId;
    }

    /** set the scope of the variables */
    public void setScope(String scope) {
	this.scope = scope;
    }
}
