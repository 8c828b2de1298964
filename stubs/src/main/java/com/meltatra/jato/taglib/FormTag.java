/* Stand-in for the JATO web framework (com.meltatra.jato): <jato:form name="..."> posts back to the page's module
   and carries the page-session attributes in a hidden field. */
package com.meltatra.jato.taglib;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import javax.servlet.jsp.JspException;

public class FormTag extends TagBase {
    private String method = "post";

    public void setMethod(String method) { this.method = method; }

    private ViewBean getViewBean() {
        return (ViewBean) pageContext.getRequest().getAttribute(ViewBeanBase.VIEW_BEAN_KEY);
    }

    public int doStartTag() throws JspException {
        ViewBean vb = getViewBean();
        NonSyncStringBuffer b = new NonSyncStringBuffer(256).append("<form");
        appendAttr(b, "name", getName());
        appendAttr(b, "method", method);
        appendAttr(b, "action", vb.getModuleURL() + "/" + vb.getName());
        writeOutput(b.append('>').toString());
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        NonSyncStringBuffer b = new NonSyncStringBuffer(256).append("<input type=\"hidden\"");
        appendAttr(b, "name", ViewBean.PAGE_SESSION_ATTRIBUTE_NVP_NAME);
        appendAttr(b, "value", getViewBean().getPageSessionAttributeString(false));
        writeOutput(b.append(" /></form>").toString());
        return EVAL_PAGE;
    }
}
