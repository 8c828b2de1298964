/* Stand-in for the JATO web framework (com.meltatra.jato): a display event raised from a JSP page. */
package com.meltatra.jato.view.event;

import javax.servlet.jsp.PageContext;

public class JspDisplayEvent extends DisplayEvent {
    private final PageContext pageContext;

    public JspDisplayEvent(Object source, PageContext pageContext) {
        super(source);
        this.pageContext = pageContext;
    }

    public PageContext getPageContext() { return pageContext; }
}
