/* Stand-in for the JATO web framework (com.meltatra.jato): <jato:useViewBean className="..."> makes the page's view
   bean (the one forwarded to, or a new one of that class) the container of the page's tags. A page requested
   directly gets a request context of its own for the view bean's package. */
package com.meltatra.jato.taglib;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.JspDisplayEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class UseViewBeanTag extends TagBase implements ContainerViewTag {
    private String className;
    private ViewBean viewBean;

    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }

    public ContainerView getContainerView() { return viewBean; }

    private boolean ownContext;

    public int doStartTag() throws JspException {
        if (RequestManager.getRequestContext() == null) {
            // a page requested directly (not forwarded to by a module servlet): a context of its own
            RequestContextImpl rc = new RequestContextImpl(null, pageContext.getServletContext(),
                (HttpServletRequest) pageContext.getRequest(), (HttpServletResponse) pageContext.getResponse());
            rc.setViewBeanManager(new ViewBeanManager(rc, ApplicationServletBase.getPackageName(className)));
            RequestManager.setRequestContext(rc);
            ownContext = true;
        }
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
        if (ownContext) {
            RequestManager.setRequestContext(null);
            ownContext = false;
        }
        return EVAL_PAGE;
    }
}
