/*
 * The tag of an image: the image field's value (else the tag's default value) is the path of the image under
 * the web application.
 */
package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.sun.web.ui.taglib.common.CCDisplayFieldTagBase;
import com.sun.web.ui.view.html.CCImageField;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders an img element. The source is the field's value, else the tag's default value.
 */
public class CCImageTag extends CCDisplayFieldTagBase {
    public String getAlign() { return (String) getValue("align"); }
    public void setAlign(String v) { setValue("align", v); }
    public String getAlt() { return (String) getValue("alt"); }
    public void setAlt(String v) { setValue("alt", v); }
    public String getBorder() { return (String) getValue("border"); }
    public void setBorder(String v) { setValue("border", v); }
    public String getHeight() { return (String) getValue("height"); }
    public void setHeight(String v) { setValue("height", v); }
    public String getWidth() { return (String) getValue("width"); }
    public void setWidth(String v) { setValue("width", v); }

    /**
     * This method does not call checkChildType, so the view may be a non-field or null. The name
     * attribute is written only when a view exists.
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        // Width, height, alt and title set on a CCImageField replace the tag's attributes.
        if (view instanceof CCImageField) {
            CCImageField f = (CCImageField) view;
            if (f.getWidth() != null) setWidth(f.getWidth());
            if (f.getHeight() != null) setHeight(f.getHeight());
            if (f.getAlt() != null) setAlt(f.getAlt());
            if (f.getTitle() != null) setTitle(f.getTitle());
        }
        String src = getDefaultValue();
        if (view instanceof DisplayField && ((DisplayField) view).getValue() != null) {
            src = ((DisplayField) view).getValue().toString();
        }
        // With no source at all, nothing is rendered.
        if (src == null) return "";
        // A source starting with "/" is prefixed with the context path; for example, context
        // "/app" and "/images/a.gif" give "/app/images/a.gif". Other sources are used as they are.
        String path = src.startsWith("/") ? ((javax.servlet.http.HttpServletRequest) pageContext.getRequest())
            .getContextPath() + src : src;
        NonSyncStringBuffer b = new NonSyncStringBuffer(256).append("<img");
        if (view != null) appendAttribute(b, "name", view.getQualifiedName());
        appendAttribute(b, "id", getElementId());
        appendAttribute(b, "src", path);
        // An alt attribute is always written: the alt text looked up as a message key, else empty.
        appendAttribute(b, "alt", getAlt() != null ? getMessage(getAlt()) : "");
        appendAttribute(b, "title", getMessage(getTitle()));
        appendAttribute(b, "align", getAlign());
        appendAttribute(b, "border", getBorder());
        appendAttribute(b, "height", getHeight());
        appendAttribute(b, "width", getWidth());
        appendCommonHtmlAttributes(b);
        appendJavaScriptAttributes(b);
        return b.append(" />").toString();
    }
}
