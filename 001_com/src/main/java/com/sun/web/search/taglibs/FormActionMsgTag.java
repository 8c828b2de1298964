package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.util.BodyTagSupportEx;
import com.sun.web.search.taglibs.util.Constants;
import com.sun.web.search.taglibs.util.LocalStrings;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
* This tag is used to display form input elements when there's action required 
* from the user for a validation process. This tag is normally enclosed 
* by one form tag and can enclose one or more field input tags. If a field 
* validation on the user input input cannot be met, a corresponding field input tag  
* enclosed by this tag will be displayed.
* <p>
* This tag has the optional attributes elem and formId.
* elem specifies the form element name. If elem is not specified, this tag will be 
* ignored, otherwise, its nested elements will be displayed only if the form elem
* fail validation.
* <p>
*/
public class FormActionMsgTag extends BodyTagSupportEx {
    // LocalStrings handle
    static LocalStrings ls = LocalStrings.getSearchLogger();

    /** reference to the constant class */
    private Constants defValues = Constants.getInstance();

    /** the tag's form name, derived from the form tag this tag is
      * currently enclosed by.
      */
    private String formId;

    /** the form element name */
    private String elem;

    
    /** The success or not indication. */
    private String success;

    private void init() {
      if (formId == null) {
	// we need to find the form to which we belong.
    	FormTag form;
    	form = (FormTag) findAncestorWithClass(this, FormTag.class);

    	if (form != null) {
    	    formId = form.getName();
    	}
      }

      if (formId == null) {
	// can't find the parent form's name, so use the default name.
	formId = defValues.getDefValue("com.sun.web.search.taglibs.formName");
      }
    }

    /**
     * The method to be called when the tag is fisrt called.
     * If the form is submitted and the failed field list 
     * contains the elem, evaluate this tag's body.
     */
    public int doStartTag()
        throws JspException {
	String failedElems;
        if (elem == null) {
            return SKIP_BODY;
        }

	init();

	// The form's name is used as a request-scope key holding whether that form has been submitted.
	Boolean formSubmitted = (Boolean)pageContext.findAttribute(formId);
	if (formSubmitted != null && formSubmitted.booleanValue()) {
	    // Indicates whether the user validation is process completely
	    // successful or not.
	    Boolean success = (Boolean)pageContext.findAttribute("com.sun.web.search.taglibs.success_" + formId);

	    // The success flag is unboxed without a null check, so it must be set whenever the
	    // submitted flag is true.
	    if (success.booleanValue() == false) {
		// get the field messages
		Map elemsMap = (Map)pageContext.findAttribute(
		    "com.sun.web.search.taglibs.elems_" + formId);

		// Messages are keyed "<form>_<elem>_msg". For example, form "f" and element "q" give
		// "f_q_msg".
		failedElems = (String)elemsMap.get(formId + "_" + elem + "_msg");

		if (failedElems == null || failedElems.equalsIgnoreCase("")) {
		    return SKIP_BODY; // skip over elements without a message
		} else {
		    // With a message present, the body is buffered and then written out once by
		    // doAfterBody.
		    return EVAL_BODY_AGAIN;
		}
	    } else { // form is submitted successfully.
	        return SKIP_BODY; // currently we just skip over if submitted ok.
	    }
	}
	return SKIP_BODY;
    }

    /**
     * Evaluate the body, writing it out along the way -- the body is
     * only evaluated if the name of the the current element is
     * in the list of elements in error (supplied to us via the map
     * in the pageContext).
     */
    public int doAfterBody() throws JspException {
	BodyContent body = getBodyContent();

	try {
	    JspWriter out = body.getEnclosingWriter();

	    // Output content of bodyContent
	    out.println(body.getString());
	    // Clearing the buffer stops the same content from being written a second time.
	    body.clearBody(); // clear up so the next time the body content is empty
	} catch (IOException ex) {
	    throw new JspTagException(ls.getStr("search.taglibs.IOError"));
        }

	return SKIP_BODY;
    }

    /**
     * Set the tag's form name.
     */
    public void setFormId(String formId) {
	this.formId = formId;
    }

    /**
     * Set the tag's input form element name.
     */
    public void setElem(String elem) {
	this.elem = elem;
    }
}
