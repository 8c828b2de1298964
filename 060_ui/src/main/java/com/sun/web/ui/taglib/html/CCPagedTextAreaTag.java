/*
 * The tag of a paged text: the page's lines in a read-only text area, "page N of M", and the Previous and Next
 * buttons where there is a page before or after.
 */
package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.html.CCPagedTextArea;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders one page of a paged text view, with paging buttons built from the view's Previous and
 * Next children.
 */
public class CCPagedTextAreaTag extends CCTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCPagedTextArea.class);
        CCPagedTextArea area = (CCPagedTextArea) view;
        // The current page number is zero-based; the page line adds 1.
        int page = area.getCurrentPageNum();
        // Rows and columns are fixed at 25 and 80. The text area's name is the view's qualified
        // name plus ".Text".
        NonSyncStringBuffer b = new NonSyncStringBuffer(8192).append("<textarea readonly=\"readonly\" rows=\"25\" cols=\"80\"");
        appendAttribute(b, "name", area.getQualifiedName() + ".Text");
        b.append('>');
        String[] lines = area.getLines();
        // Each line is escaped and ends with a newline, so a page of N lines gives N
        // newline-terminated lines.
        for (int i = 0; i < lines.length; i++) b.append(HtmlUtil.escape(lines[i])).append('\n');
        b.append("</textarea><div>").append(HtmlUtil.escape(getTagMessage("pagedTextArea.page",
            new Object[] { new Integer(page + 1), new Integer(area.getNumPages()) }))).append(' ');
        // Previous appears only after the first page, and Next only before the last. For example,
        // with page 0 of 3 the text shows "1 of 3" and only Next; with page 2 it shows only
        // Previous.
        if (page > 0) b.append(button(parent, pageContext, area, CCPagedTextArea.CHILD_PREVIOUS));
        if (page + 1 < area.getNumPages()) b.append(button(parent, pageContext, area, CCPagedTextArea.CHILD_NEXT));
        return b.append("</div>").toString();
    }

    /**
     * Renders a child button with a fresh CCButtonTag set to the tags bundle, so its label key
     * resolves there. A trailing space separates it from the next button.
     */
    private String button(Tag parent, PageContext pageContext, CCPagedTextArea area, String child) throws JspException {
        CCButtonTag tag = new CCButtonTag();
        tag.setBundleID(CCI18N.TAGS_BUNDLE_ID);
        return tag.getHTMLString(parent, pageContext, area.getChild(child)) + " ";
    }
}
