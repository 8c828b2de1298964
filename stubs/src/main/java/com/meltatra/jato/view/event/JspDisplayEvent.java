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

    /** The JSP tag that raised the event, if a tag did. */
    public javax.servlet.jsp.tagext.Tag getSourceTag() {
        return getSource() instanceof javax.servlet.jsp.tagext.Tag ? (javax.servlet.jsp.tagext.Tag) getSource() : null;
    }
}
