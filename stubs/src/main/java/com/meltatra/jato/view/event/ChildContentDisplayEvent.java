/* Stand-in for the JATO web framework (com.meltatra.jato): a child's rendered content, which the container may change. */
package com.meltatra.jato.view.event;

import javax.servlet.jsp.PageContext;

public class ChildContentDisplayEvent extends ChildDisplayEvent {
    private String content;

    public ChildContentDisplayEvent(Object source, String childName, String content) {
        this(source, childName, content, null);
    }

    public ChildContentDisplayEvent(Object source, String childName, String content, PageContext pageContext) {
        super(source, childName, pageContext);
        this.content = content;
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
