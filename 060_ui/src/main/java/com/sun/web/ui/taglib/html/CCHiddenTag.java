/*
 * The tag of a hidden field: an input of type hidden carrying the field's value (else the tag's default value).
 */
package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.sun.web.ui.taglib.common.CCDisplayFieldTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders any display field as a hidden input, so its value posts back with the form.
 */
public class CCHiddenTag extends CCDisplayFieldTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, DisplayField.class);
        DisplayField field = (DisplayField) view;
        // The tag's default value is used only when the field's value is null.
        Object value = field.getValue() != null ? field.getValue() : getDefaultValue();
        NonSyncStringBuffer out = new NonSyncStringBuffer(128).append("<input type=\"hidden\"");
        appendAttribute(out, "name", field.getQualifiedName());
        appendAttribute(out, "id", getElementId());
        // A missing value becomes an empty value attribute, so the field is still posted.
        appendAttribute(out, "value", value == null ? "" : value.toString());
        return out.append(" />").toString();
    }
}
