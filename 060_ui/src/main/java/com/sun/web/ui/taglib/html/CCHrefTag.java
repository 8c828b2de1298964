/*
 * The tag of a link. Following it requests the page again with the link's qualified name and value as a
 * parameter (and the page session), which dispatches to its container's handle<Name>Request; with submitFormData
 * "true" it submits the enclosing form instead, so the page's entries travel too. The tag's body is the link text.
 */
package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.html.HtmlDisplayField;
import com.sun.web.ui.taglib.common.CCDisplayFieldTagBase;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCHrefTag extends CCDisplayFieldTagBase {
    /**
     * Names under which the tag's attribute values are stored with setValue and read with
     * getValue.
     */
    protected static final String ATTRIB_TARGET = "target";
    protected static final String ATTRIB_SUBMIT_FORM_DATA = "submitFormData";
    protected static final String ATTRIB_EXTRA_HTML = "extraHtml";
    protected static final String ATTRIB_QUERY_PARAMS = "queryParams";

    public String getTarget() { return (String) getValue(ATTRIB_TARGET); }
    public void setTarget(String v) { setValue(ATTRIB_TARGET, v); }
    public String getSubmitFormData() { return (String) getValue(ATTRIB_SUBMIT_FORM_DATA); }
    public void setSubmitFormData(String v) { setValue(ATTRIB_SUBMIT_FORM_DATA, v); }
    public String getExtraHtml() { return (String) getValue(ATTRIB_EXTRA_HTML); }
    public void setExtraHtml(String v) { setValue(ATTRIB_EXTRA_HTML, v); }
    public String getQueryParams() { return (String) getValue(ATTRIB_QUERY_PARAMS); }
    public void setQueryParams(String v) { setValue(ATTRIB_QUERY_PARAMS, v); }

    /** Hands this tag's attributes to another link tag. */
    protected void syncParams(CCHrefTag tag) {
        copyValuesTo(tag);
    }

    /**
     * Builds an anchor whose href requests the parent page with this field as a parameter, or "#"
     * when form data is to be submitted by script. Then come attributes, extra HTML and the body
     * as link text.
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, DisplayField.class);
        DisplayField field = (DisplayField) view;
        ViewBean vb = getParentViewBean();
        // A null value becomes the empty string, so the parameter is still sent, as in
        // "?Page1.link=".
        String value = field.getValue() != null ? field.getValue().toString() : "";
        NonSyncStringBuffer b = new NonSyncStringBuffer(512).append("<a");
        appendAttribute(b, "name", field.getQualifiedName());
        appendAttribute(b, "id", getElementId());
        try {
            // The URL is the page's module URL, "/", the page name, then "?name=value" encoded
            // with the tag's encoding. The queryParams attribute follows as given, without
            // encoding, and then the page session string. For example, module "/app/mod", page
            // "Page1", name "Page1.link" and value "a b" give "/app/mod/Page1?Page1.link=a+b&…".
            // With no parent page the URL starts at "?".
            String url = (vb == null ? "" : vb.getModuleURL() + "/" + vb.getName()) + "?"
                + URLEncoder.encode(field.getQualifiedName(), encoding) + "=" + URLEncoder.encode(value, encoding)
                + (getQueryParams() != null ? "&" + getQueryParams() : "")
                + (vb == null ? "" : "&" + ViewBean.PAGE_SESSION_ATTRIBUTE_NVP_NAME + "="
                    + vb.getPageSessionAttributeString(false));
            // When form data is submitted, the href is "#" and navigation happens through the
            // onclick script added below.
            appendAttribute(b, "href", isTrue(getSubmitFormData()) ? "#" : url);
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding name surfaces as a JspException.
            throw new JspException(e);
        }
        // The submit script is added only when a form name is known, because it has to name the
        // form explicitly.
        if (isTrue(getSubmitFormData()) && getFormName() != null) {
            // The action script comes from the parent container. Its "this.form" is rewritten to
            // "document.<formName>", because an anchor, unlike a form element, has no form
            // property.
            String submit = getActionURLJavascript((com.meltatra.jato.view.ContainerView) field.getParent(),
                field.getName(), value).replace("this.form", "document." + getFormName());
            // Any existing onclick runs first. The trailing "return false" keeps the browser from
            // following "#".
            setOnClick((getOnClick() != null ? getOnClick() + "; " : "") + submit + "; return false");
        }
        appendAttribute(b, "target", getTarget());
        appendAttribute(b, "title", getMessage(getTitle()));
        appendCommonHtmlAttributes(b);
        appendJavaScriptAttributes(b);
        // Extra HTML from the field is appended first, then the tag's own extraHtml.
        if (field instanceof HtmlDisplayField) appendExtraHtml((HtmlDisplayField) field, b);
        if (getExtraHtml() != null) b.append(' ').append(getExtraHtml());
        b.append('>');
        // The body content is inserted as it is, without escaping.
        if (getBodyContent() != null) b.append(getBodyContent().getString());
        return b.append("</a>").toString();
    }
}
