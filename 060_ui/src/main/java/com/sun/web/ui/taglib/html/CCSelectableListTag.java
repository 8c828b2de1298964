/*
 * The tag of a selectable list: a select element showing several rows (size), one or many choices (multiple).
 */
package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCSelectableList;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a select element that shows several rows and allows one or many choices.
 */
public class CCSelectableListTag extends CCSelectTag {
    public String getSize() { return (String) getValue("size"); }
    public void setSize(String v) { setValue("size", v); }
    public String getMultiple() { return (String) getValue("multiple"); }
    public void setMultiple(String v) { setValue("multiple", v); }

    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        // The base call must come first: it sets field and the disabled state that the code below
        // reads.
        super.getHTMLStringInternal(parent, pageContext, view);
        String size = getSize();
        boolean multiple = isTrue(getMultiple());
        if (field instanceof CCSelectableList) {
            CCSelectableList list = (CCSelectableList) field;
            // The list's size replaces the tag's. Multiple selection is on if either the tag or
            // the list asks for it.
            if (list.getSize() != null) size = list.getSize();
            multiple |= list.isMultiSelect();
        }
        NonSyncStringBuffer html = new NonSyncStringBuffer(1024).append("<select");
        appendAttribute(html, "name", field.getQualifiedName());
        appendAttribute(html, "id", getElementId());
        // Without any size, 5 rows are shown.
        appendAttribute(html, "size", size != null ? size : "5");
        if (multiple) appendAttribute(html, "multiple", "multiple");
        if (isTrue(getDisabled())) appendAttribute(html, "disabled", "disabled");
        // A default class is chosen only when none is given: LstMltDis when disabled, else LstMlt.
        if (getStyleClass() == null) setStyleClass(isTrue(getDisabled()) ? "LstMltDis" : "LstMlt");
        appendCommonHtmlAttributes(html);
        appendJavaScriptAttributes(html);
        html.append('>');
        // The none-selected choice comes before the field's options.
        appendNoneSelectedOption(html);
        appendOptions(html, field.getOptions() == null ? null : field.getOptions().toOptionArray());
        html.append("</select>");
        // The hidden state fields are written only for dynamic lists.
        if (isTrue(getDynamic())) appendHiddenFields(html);
        return html.toString();
    }
}
