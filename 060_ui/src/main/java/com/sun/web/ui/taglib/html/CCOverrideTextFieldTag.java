/*
 * The tag of an override text field: its check box (ticking it lets the text be edited), the text field (the
 * inherited value, disabled, unless overridden) and the hidden marker telling that the page showed it.
 */
package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCOverrideTextField;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCOverrideTextFieldTag extends CCTextFieldTag {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCOverrideTextField.class);
        CCOverrideTextField field = (CCOverrideTextField) view;
        boolean own = field.isOverriden();
        String name = field.getQualifiedName();
        NonSyncStringBuffer b = new NonSyncStringBuffer(1024).append("<input type=\"checkbox\"");
        // The box posts "true" under "<name>.Override", and only when it is ticked.
        appendAttribute(b, "name", name + ".Override");
        appendAttribute(b, "value", "true");
        if (own) appendAttribute(b, "checked", "checked");
        // Ticking the box enables the text field. A disabled field is not posted, so the text is
        // sent only when it is overridden.
        appendAttribute(b, "onclick", "this.form.elements['" + escapeJsQuotes(name) + "'].disabled = !this.checked");
        b.append(" /> ");
        // This must be set before the text field renders. An inherited value shows disabled.
        if (!own) setDisabled("true");
        String text = super.getHTMLStringInternal(parent, pageContext, view);
        b.append(text).append("<input type=\"hidden\"");
        // The ".Shown" marker lets the server tell an unticked box, which posts nothing, from a
        // field that was never shown.
        appendAttribute(b, "name", name + ".Shown");
        return b.append(" value=\"true\" />").toString();
    }
}
