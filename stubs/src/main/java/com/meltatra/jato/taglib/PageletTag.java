/* Stand-in for the JATO web framework (com.meltatra.jato): <jato:pagelet> is the root of a page fragment included
   for a view (e.g. a wizard page): that view is the container of the tags inside it. */
package com.meltatra.jato.taglib;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.event.JspDisplayEvent;
import javax.servlet.jsp.JspException;

public class PageletTag extends TagBase implements ContainerViewTag {
    private ContainerView container;

    public ContainerView getContainerView() { return container; }

    public int doStartTag() throws JspException {
        container = (ContainerView) pageContext.getRequest().getAttribute(PAGELET_CONTAINER_KEY);
        if (container == null) throw new JspException("Pagelet included for no view");
        try {
            container.beginDisplay(new JspDisplayEvent(container, pageContext));
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        container.endDisplay(new JspDisplayEvent(container, pageContext));
        return EVAL_PAGE;
    }
}
