/* Stand-in for the JATO web framework (com.meltatra.jato): <jato:containerView name="..."> makes a child container
   the container of the tags inside it. */
package com.meltatra.jato.taglib;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.event.JspDisplayEvent;
import javax.servlet.jsp.JspException;

public class ContainerViewTagImpl extends TagBase implements ContainerViewTag {
    private ContainerView container;

    public ContainerView getContainerView() { return container; }

    public int doStartTag() throws JspException {
        container = (ContainerView) getChildView();
        if (!fireBeginDisplayEvent()) return SKIP_BODY;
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
