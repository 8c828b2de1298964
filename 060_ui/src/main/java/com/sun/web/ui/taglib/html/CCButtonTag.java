/*
 * The tag of a button: a submit button named after the button field (so pressing it calls its container's
 * handle<Name>Request); its label is the button's display label, else its value (else the tag's default value), a
 * key of the tag's bundle. An invisible button is not rendered.
 */
package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.sun.web.ui.taglib.common.CCDisplayFieldTagBase;
import com.sun.web.ui.view.html.CCButton;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCButtonTag extends CCDisplayFieldTagBase {
    public String getType() { return (String) getValue("type"); }
    public void setType(String v) { setValue("type", v); }
    /** "true": the button's disabled state is kept in a hidden field, changed in the browser. */
    public String getDynamic() { return (String) getValue("dynamic"); }
    public void setDynamic(String v) { setValue("dynamic", v); }

    /**
     * A CCButton's disabled state and type override the tag's. Its title is used only when the tag
     * sets none.
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, DisplayField.class);
        DisplayField field = (DisplayField) view;
        String type = getType();
        if (field instanceof CCButton) {
            CCButton b = (CCButton) field;
            if (b.getDisabled() != null) setDisabled(b.getDisabled().toString());
            if (b.getType() != null) type = b.getType();
            if (b.getTitle() != null && getTitle() == null) setTitle(b.getTitle());
        }
        // An invisible button yields an empty string, but the state copied above is still kept on
        // the tag.
        if (field instanceof CCButton && !((CCButton) field).isVisible()) return "";
        // The label is the display label, else the field's value, else the tag's default value.
        Object label = field instanceof CCButton && ((CCButton) field).getDisplayLabel() != null
            ? ((CCButton) field).getDisplayLabel() : field.getValue() != null ? field.getValue() : getDefaultValue();
        NonSyncStringBuffer out = new NonSyncStringBuffer(256).append("<input type=\"submit\"");
        appendAttribute(out, "name", field.getQualifiedName());
        appendAttribute(out, "id", getElementId());
        // The label is a message key. With no label at all, the value attribute is empty.
        appendAttribute(out, "value", label == null ? "" : getMessage(label.toString()));
        appendAttribute(out, "title", getMessage(getTitle()));
        // An explicit style class is kept. Otherwise a disabled button is Btn1Dis whatever its
        // type, "primary" is Btn1, and anything else is Btn2.
        if (getStyleClass() == null) {
            setStyleClass(isTrue(getDisabled()) ? "Btn1Dis"
                : "primary".equals(type) ? "Btn1" : "Btn2");
        }
        // A wizard window's padding becomes horizontal margins, used only when no style is set.
        // For example, padding 2 gives "margin-left: 2em; margin-right: 2em".
        if (field instanceof com.sun.web.ui.view.wizard.CCWizardWindow
                && ((com.sun.web.ui.view.wizard.CCWizardWindow) field).getPadding() > 0 && getStyle() == null) {
            int p = ((com.sun.web.ui.view.wizard.CCWizardWindow) field).getPadding();
            setStyle("margin-left: " + p + "em; margin-right: " + p + "em");
        }
        appendCommonHtmlAttributes(out);
        appendJavaScriptAttributes(out);
        // The extra HTML is appended as it stands.
        if (field instanceof CCButton && ((CCButton) field).getExtraHtml() != null) {
            out.append(' ').append(((CCButton) field).getExtraHtml());
        }
        out.append(" />");
        // The hidden field holds "true" or "false" so browser script can track the disabled state.
        if (isTrue(getDynamic())) {
            out.append(getHiddenFieldHTMLString(field, "DisabledHiddenField", String.valueOf(isTrue(getDisabled()))));
        }
        return out.toString();
    }
}
