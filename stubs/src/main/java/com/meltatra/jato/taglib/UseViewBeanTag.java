/* Stand-in for the JATO web framework (com.meltatra.jato): <jato:useViewBean className="..."> makes the page's view
   bean (the one forwarded to, or a new one of that class) the container of the page's tags. */
package com.meltatra.jato.taglib;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.JspDisplayEvent;
import javax.servlet.jsp.JspException;

public class UseViewBeanTag extends TagBase implements ContainerViewTag {
    private String className;
    private ViewBean viewBean;

    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }

    public ContainerView getContainerView() { return viewBean; }

    public int doStartTag() throws JspException {
        viewBean = (ViewBean) pageContext.getRequest().getAttribute(ViewBeanBase.VIEW_BEAN_KEY);
        if (viewBean == null || (className != null && !viewBean.getClass().getName().equals(className))) {
            RequestContext rc = getRequestContext();
            try {
                viewBean = rc.getViewBeanManager().getViewBean(Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new JspException("No view bean class " + className);
            }
            pageContext.getRequest().setAttribute(ViewBeanBase.VIEW_BEAN_KEY, viewBean);
        }
        pageContext.setAttribute("viewBean", viewBean);
        try {
            viewBean.beginDisplay(new JspDisplayEvent(viewBean, pageContext));
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        viewBean.endDisplay(new JspDisplayEvent(viewBean, pageContext));
        return EVAL_PAGE;
    }
}
