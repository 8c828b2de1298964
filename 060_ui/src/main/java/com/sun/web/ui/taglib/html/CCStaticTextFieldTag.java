/*
 * The tag of a static text field: the field's value (else the tag's default value), looked up as a message key in
 * the tag's bundle, and HTML-escaped unless escape is "false". An invisible field is not rendered.
 */
package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCManageChild;
import com.sun.web.ui.taglib.common.CCDisplayFieldTagBase;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a display field's value as text, an alarm image, or nothing.
 */
public class CCStaticTextFieldTag extends CCDisplayFieldTagBase {
    protected static final String ATTRIB_ESCAPE = "escape";

    private DisplayField field = null;

    public void reset() {
        super.reset();
        field = null;
    }

    /**
     * Static text fields and labels that are set invisible render as an empty string before any
     * other work.
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, DisplayField.class);
        field = (DisplayField) view;
        if (field instanceof CCStaticTextField && !((CCStaticTextField) field).isVisible()
                || field instanceof CCLabel && !((CCLabel) field).isVisible()) {
            return "";
        }
        if (field instanceof CCManageChild) ((CCManageChild) field).beginDisplay();
        setAttributes();
        Object value = field.getValue();
        // An alarm value renders as a 10×10 image titled with its escaped alt message. An alarm
        // without an image renders nothing.
        if (value instanceof com.sun.web.ui.view.alarm.CCAlarmObject) {
            com.sun.web.ui.view.alarm.CCAlarmObject alarm = (com.sun.web.ui.view.alarm.CCAlarmObject) value;
            if (alarm.getImage() == null) return "";
            String alt = HtmlUtil.escape(getTagMessage(alarm.getAltTextKey()));
            return getImageHTMLString(alarm.getImage(), "10", "10", "title=\"" + alt + "\"");
        }
        // A format mask applies only to numbers and dates. For example, mask "#,##0.00" turns
        // 1234.5 into "1,234.50". Other values are left as they are.
        String mask = field instanceof CCStaticTextField ? ((CCStaticTextField) field).getFormatMask() : null;
        if (mask != null && value instanceof Number) value = new java.text.DecimalFormat(mask).format(value);
        if (mask != null && value instanceof java.util.Date) value = new java.text.SimpleDateFormat(mask).format(value);
        // The default value is used only when the value is null. With neither, the output is
        // empty.
        String text = value != null ? value.toString() : getDefaultValue();
        if (text == null) return "";
        // The text, including formatted numbers, is looked up as a message key before output.
        text = getMessage(text);
        // Escaping is off only when escape is "false", in any letter case.
        return "false".equalsIgnoreCase(getEscape()) ? text : HtmlUtil.escape(text);
    }

    public String getEscape() { return (String) getValue(ATTRIB_ESCAPE); }
    public void setEscape(String v) { setValue(ATTRIB_ESCAPE, v); }
}
