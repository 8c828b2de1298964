/* Stand-in for the JATO web framework (com.meltatra.jato): <jato:content name="X"> shows its body only when the
   container's beginXDisplay allows, and passes the body through its endXDisplay. */
package com.meltatra.jato.taglib;

import javax.servlet.jsp.JspException;

public class ContentTag extends TagBase {
    public int doStartTag() throws JspException {
        return fireBeginDisplayEvent() ? EVAL_BODY_BUFFERED : SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        if (bodyContent != null) writeOutput(fireEndDisplayEvent(bodyContent.getString()));
        bodyContent = null;
        return EVAL_PAGE;
    }
}
