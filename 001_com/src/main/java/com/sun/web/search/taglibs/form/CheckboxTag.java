/*
 * Renders one HTML checkbox input for a named form element and marks it checked when the resolved
 * value matches. doStartTag requires a non-empty name, takes source settings from an enclosing
 * form tag, switches to multi-value lookup, resolves value and prints; doEndTag clears the
 * properties so a reused tag instance starts empty.
 */
package com.sun.web.search.taglibs.form;

import com.sun.web.search.taglibs.util.ArrayIteration;
import com.sun.web.search.taglibs.util.IterationSupport;
import com.sun.web.search.taglibs.util.Util;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class CheckboxTag extends TagSupportExForm {
    private String onClick;

    public String getCheckbox() throws JspException {
	StringBuffer buffer = new StringBuffer();
	buffer.append("<input type=\"checkbox\" ");
	buffer.append("name=\"" + name + "\" ");

	// set default value
	if (null == defValue) {
	    // With no default the box submits "on", so a resolved value of "on" in any case ticks it.
	    defValue = "on";
	}
	buffer.append("value=\"" + Util.escapeHTML(defValue) + "\" ");

	// check if it was checked
	if (value != null) {
	    IterationSupport iter = new ArrayIteration(value);

	    // loop on the values
	    while (iter.hasNext()) {

		// if the value is selected
		if (defValue.equalsIgnoreCase((String) iter.getNext())) {
		    buffer.append(" checked");
		    break;
		}
	    }
	}

	buffer.append(">");

	return buffer.toString();
    }

    public int doStartTag() throws JspException {
	try {
	    if (name == null || name.equals("")) {
		throw new JspTagException("name can not be empty.");
	    }
	    getFormSource();
	    // Multi-value mode must be set before lookup so a request source yields every submitted
	    // value, not just the first.
	    super.setMultivalue(true);
	    getValueBySource(null, null);

	    pageContext.getOut().print(getCheckbox());
	} catch (IOException e) {
	    throw new JspTagException(e.getMessage());
	}
	return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
	clearProperties();

	return EVAL_PAGE;
    }

    protected void clearProperties() {
	onClick = null;
	super.clearProperties();
    }

    public void setOnClick(String onClick) {
	this.onClick = onClick;
    }
}
