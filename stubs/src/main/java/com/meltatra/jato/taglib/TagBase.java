/* Stand-in for the JATO web framework (com.meltatra.jato): the base of the JSP tags rendering a child view of the
   enclosing container (view bean, container or tiled view tag). */
package com.meltatra.jato.taglib;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import java.io.IOException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class TagBase extends BodyTagSupport {
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public RequestContext getRequestContext() {
        RequestContext c = RequestManager.getRequestContext();
        if (c == null && pageContext != null) {
            ViewBeanBase vb = (ViewBeanBase) pageContext.getRequest().getAttribute(ViewBeanBase.VIEW_BEAN_KEY);
            if (vb != null) c = vb.getRequestContext();
        }
        return c;
    }

    /** The request attribute naming the container of an included page fragment (pagelet). */
    public static final String PAGELET_CONTAINER_KEY = "com.meltatra.jato.taglib.pageletContainer";

    /** The container of the nearest enclosing container tag, else that of the pagelet being included, else the
        view bean being displayed. */
    public ContainerView getParentContainerView() {
        Tag t = getParent();
        while (t != null && !(t instanceof ContainerViewTag)) t = t.getParent();
        if (t != null) return ((ContainerViewTag) t).getContainerView();
        if (pageContext == null) return null;
        Object pagelet = pageContext.getRequest().getAttribute(PAGELET_CONTAINER_KEY);
        if (pagelet != null) return (ContainerView) pagelet;
        return (ContainerView) pageContext.getRequest().getAttribute(ViewBeanBase.VIEW_BEAN_KEY);
    }

    /** The child of the parent container this tag names. */
    protected View getChildView() throws JspException {
        ContainerView c = getParentContainerView();
        if (c == null) throw new JspException("No container view around tag \"" + name + "\"");
        return c.getChild(name);
    }

    public boolean fireBeginDisplayEvent() throws JspException {
        return fireBeginDisplayEvent(getParentContainerView(), name);
    }

    /** Asks the container whether to show its child; the event's source is the tag rendering it. */
    protected boolean fireBeginDisplayEvent(ContainerView container, String childName) throws JspException {
        return fireBeginDisplayEvent(container, childName, this);
    }

    protected boolean fireBeginDisplayEvent(ContainerView container, String childName, TagBase tag)
            throws JspException {
        if (container == null) return true;
        try {
            return container.beginChildDisplay(new ChildDisplayEvent(tag, childName, pageContext));
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
    }

    public String fireEndDisplayEvent(String content) throws JspException {
        return fireEndDisplayEvent(getParentContainerView(), name, content);
    }

    protected String fireEndDisplayEvent(ContainerView container, String childName, String content)
            throws JspException {
        return fireEndDisplayEvent(container, childName, this, content);
    }

    protected String fireEndDisplayEvent(ContainerView container, String childName, TagBase tag, String content)
            throws JspException {
        if (container == null) return content;
        try {
            return container.endChildDisplay(new ChildContentDisplayEvent(tag, childName, content, pageContext));
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
    }

    public void writeOutput(String s) throws JspException {
        if (s == null) return;
        try {
            pageContext.getOut().write(s);
        } catch (IOException e) {
            throw new JspException(e);
        }
    }

    /** Appends name="value" (HTML-escaped) when the value is not null. */
    protected static void appendAttr(NonSyncStringBuffer buffer, String attr, String value) {
        if (value == null) return;
        buffer.append(' ').append(attr).append("=\"").append(HtmlUtil.escape(value)).append('"');
    }

    public void release() {
        super.release();
        name = null;
    }
}
