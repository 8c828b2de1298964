/*
 * A skip link for screen readers: an invisible image link jumping past the tag's body (navigation links) to an
 * anchor after it.
 */
package com.sun.web.ui.taglib.skip;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.taglib.common.CCTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCSkipTag extends CCTagBase {
    /**
     * This request attribute keeps a count of the skip tags rendered so far in the current
     * request.
     */
    private static final String COUNTER = "com.sun.web.ui.taglib.skip.CCSkipTag.counter";

    public String getAlt() { return (String) getValue("alt"); }
    public void setAlt(String v) { setValue("alt", v); }
    public String getColor() { return (String) getValue("color"); }
    public void setColor(String v) { setValue("color", v); }

    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        Integer n = (Integer) pageContext.getRequest().getAttribute(COUNTER);
        // The first tag in a request gets 1 and each later one adds 1. Anchors therefore run
        // skip1, skip2 and so on, and stay unique on the page.
        n = new Integer(n == null ? 1 : n.intValue() + 1);
        pageContext.getRequest().setAttribute(COUNTER, n);
        String anchor = "skip" + n;
        String ctx = ((javax.servlet.http.HttpServletRequest) pageContext.getRequest()).getContextPath();
        NonSyncStringBuffer b = new NonSyncStringBuffer(512).append("<a href=\"#").append(anchor).append('"');
        appendAttribute(b, "tabindex", getTabIndex());
        // The image path is the context path followed by the color attribute, or CCImage.DOT when
        // color is unset. The alt text is escaped, or empty when unset.
        b.append("><img src=\"").append(ctx).append(getColor() != null ? getColor() : CCImage.DOT)
            .append("\" alt=\"").append(HtmlUtil.escape(getAlt() != null ? getAlt() : ""))
            .append("\" border=\"0\" height=\"1\" width=\"1\" /></a>");
        if (getBodyContent() != null) b.append(getBodyContent().getString());
        // The target anchor is written after the body, so following the link jumps past it.
        return b.append("<a name=\"").append(anchor).append("\"></a>").toString();
    }
}
