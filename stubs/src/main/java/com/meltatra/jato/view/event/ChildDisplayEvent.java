/* Stand-in for the JATO web framework (com.meltatra.jato): a child of a container is about to be displayed. */
package com.meltatra.jato.view.event;

import javax.servlet.jsp.PageContext;

public class ChildDisplayEvent extends JspDisplayEvent {
    private final String childName;

    public ChildDisplayEvent(Object source, String childName) {
        this(source, childName, null);
    }

    public ChildDisplayEvent(Object source, String childName, PageContext pageContext) {
        super(source, pageContext);
        this.childName = childName;
    }

    public String getChildName() { return childName; }
}
