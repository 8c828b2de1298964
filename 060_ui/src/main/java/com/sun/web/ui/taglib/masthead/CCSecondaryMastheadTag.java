/*
 * The tag of a secondary masthead (of a popup window such as help or version): the product name image, the
 * window's title and the company logo.
 */
package com.sun.web.ui.taglib.masthead;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a popup masthead as a one-row table: product image and title on the left, company logo
 * on the right.
 */
public class CCSecondaryMastheadTag extends CCTagBase {
    /**
     * The logo path is relative to the web application; the context path is prefixed when it is
     * used.
     */
    private static final String LOGO = "/com_sun_web_ui/images/other/corplogo_main.gif";

    /**
     * These attributes have setters only and are read back with getValue.
     */
    public void setSrc(String v) { setValue("src", v); }
    public void setAlt(String v) { setValue("alt", v); }
    public void setHeight(String v) { setValue("height", v); }
    public void setWidth(String v) { setValue("width", v); }

    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCSecondaryMasthead.class);
        CCSecondaryMasthead m = (CCSecondaryMasthead) view;
        // The view's source and alt text win over the tag's attributes.
        String src = m.getSrc() != null ? m.getSrc() : (String) getValue("src");
        String alt = m.getAlt() != null ? m.getAlt() : (String) getValue("alt");
        String ctx = ((javax.servlet.http.HttpServletRequest) pageContext.getRequest()).getContextPath();
        NonSyncStringBuffer b = new NonSyncStringBuffer(1024)
            .append("<table class=\"MstTblSec\" width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr>");
        b.append("<td class=\"MstTdSecTtl\">");
        // The product image is written only when a source exists. Height and width follow the same
        // precedence, and alt is looked up as a message key.
        if (src != null) {
            b.append("<img");
            appendAttribute(b, "src", ctx + src);
            appendAttribute(b, "alt", alt == null ? "" : getMessage(alt));
            String h = m.getHeight() != null ? m.getHeight() : (String) getValue("height");
            String w = m.getWidth() != null ? m.getWidth() : (String) getValue("width");
            appendAttribute(b, "height", h);
            appendAttribute(b, "width", w);
            b.append(" border=\"0\" />");
        }
        // The title is looked up as a message key and escaped.
        if (m.getTitle() != null) {
            b.append("<span class=\"MstSecTtl\">").append(HtmlUtil.escape(getMessage(m.getTitle()))).append("</span>");
        }
        // The logo cell is always written, with alt text from the tags bundle.
        b.append("</td><td class=\"MstTdSecLogo\" align=\"right\"><img");
        appendAttribute(b, "src", ctx + LOGO);
        appendAttribute(b, "alt", getTagMessage("masthead.sunLogoAltText"));
        return b.append(" border=\"0\" /></td></tr></table>").toString();
    }
}
