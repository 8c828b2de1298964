/*
 * The tag of a check box: an input of type checkbox posting the box's checked value, ticked when the box holds
 * it, followed by its label (a key of the tag's bundle).
 */
package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.CheckBox;
import com.sun.web.ui.taglib.common.CCDisplayFieldTagBase;
import com.sun.web.ui.view.html.CCCheckBox;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a check box view, optionally followed by a label; the tag's label attribute is used
 * unless a CCCheckBox supplies its own.
 */
public class CCCheckBoxTag extends CCDisplayFieldTagBase {
    public String getLabel() { return (String) getValue("label"); }
    public void setLabel(String v) { setValue("label", v); }

    /**
     * Builds the input element and then the label, and returns both as one string.
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CheckBox.class);
        CheckBox box = (CheckBox) view;
        String label = getLabel();
        // A CCCheckBox's own settings replace the tag's values when they are set: disabled state,
        // label, title and element id. They are applied before any attribute is written, so the id
        // and the disabled state match on the input and on its label.
        if (box instanceof CCCheckBox) {
            CCCheckBox cc = (CCCheckBox) box;
            if (cc.getDisabled() != null) setDisabled(cc.getDisabled().toString());
            if (cc.getLabel() != null) label = cc.getLabel();
            if (cc.getTitle() != null) setTitle(cc.getTitle());
            if (cc.getElementId() != null) setElementId(cc.getElementId());
        }
        NonSyncStringBuffer b = new NonSyncStringBuffer(256).append("<input type=\"checkbox\"");
        appendAttribute(b, "name", box.getQualifiedName());
        appendAttribute(b, "id", getElementId());
        // The checked value is what the browser posts when the box is ticked; with none set,
        // "true" is posted.
        appendAttribute(b, "value", box.getCheckedValue() == null ? "true" : box.getCheckedValue().toString());
        if (box.isChecked()) appendAttribute(b, "checked", "checked");
        if (isTrue(getDisabled())) appendAttribute(b, "disabled", "disabled");
        appendAttribute(b, "title", getMessage(getTitle()));
        appendCommonHtmlAttributes(b);
        appendJavaScriptAttributes(b);
        b.append(" />");
        // A label is written only when the tag or the view gives one. Its for attribute is the
        // input's id, and its class is CbDis when disabled, else Cb.
        if (label != null) {
            b.append("<label");
            appendAttribute(b, "for", getElementId());
            // The label is first looked up as a message key and then HTML-escaped, so markup in
            // bundle text shows as literal characters.
            b.append(" class=\"").append(isTrue(getDisabled()) ? "CbDis" : "Cb").append("\">")
                .append(HtmlUtil.escape(getMessage(label))).append("</label>");
        }
        return b.toString();
    }
}
