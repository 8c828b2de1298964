package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.form.TagSupportExForm;
import com.sun.web.search.taglibs.util.Constants;
import com.sun.web.search.taglibs.util.ResourceUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Renders an image input when an image is given or a localized "searchImg" exists, and a plain
 * submit button otherwise.
 */
public class SubmitButtonTag extends TagSupportExForm {
    // properties which has their default configured in Constants class
    private Constants defValues = Constants.getInstance();

    // properties offered by the button. Label is not necessary.
    private String image;

    /**
     * img keeps the tag attribute, while image holds the value resolved on each start tag. This
     * keeps the attribute from being overwritten by the lookup.
     */
    private String img;

    private String style;

    // handling form setting
    public int doStartTag() throws JspException {
	// The default name comes from the same configured key that SearchTag uses for the sort element
	// name.
	if (name == null)
	    name = defValues
		    .getDefValue("com.sun.web.search.taglibs.stName");

	// set image
	if (img != null)
	    image = img;
	else {
	    try {
		image = ResourceUtil.getLocalizedString("searchImg",
			pageContext);
	    } catch (Exception t) {
		// no localized image available, fall back to a plain submit button
		image = null;
	    }
	}

	StringBuffer buffer = new StringBuffer();
	if (image != null) {
	    buffer.append("<input type=\"image\" align=\"middle\"");
	    buffer.append(" src=\"" + image + "\" border=\"0\"");
	} else
	    buffer.append("<input type=\"submit\"");

	buffer.append(" name=\"" + name + "\"");

	// set class name
	if (cssClass != null)
	    buffer.append(" class=\"" + cssClass + "\"");

	// set style
	if (style != null)
	    buffer.append(" style=\"" + style + "\"");

	buffer.append(">");

	try {
	    pageContext.getOut().print(buffer.toString());
	} catch (IOException e) {
	    throw new JspTagException("Error in SubmitButtonTag: "
		    + e.getMessage());
	}

	return SKIP_BODY;
    }

    public void setImage(String image) {
	this.img = image;
    }

    public void setStyle(String style) {
	this.style = style;
    }

}
