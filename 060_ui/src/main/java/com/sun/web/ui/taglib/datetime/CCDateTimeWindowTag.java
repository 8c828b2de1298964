/*
 * The tag of a date typed in a text field: its label, the field, the date's format, and the error of the last
 * validation.
 */
package com.sun.web.ui.taglib.datetime;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.taglib.html.CCTextFieldTag;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.datetime.CCDateTimeWindow;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a CCDateTimeWindow as an optional label, a ten-character text field, the date format
 * hint and any validation error, with no enclosing element.
 */
public class CCDateTimeWindowTag extends CCTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCDateTimeWindow.class);
        CCDateTimeWindow w = (CCDateTimeWindow) view;
        try {
            // This runs before the model's label is read, and a ModelControlException is rethrown
            // as a JspException.
            w.beginDisplay(new JspDisplayEvent(w, pageContext));
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
        NonSyncStringBuffer b = new NonSyncStringBuffer(1024);
        // Without a start date label the field stands alone; with one, the key goes through
        // getMessage and the text is escaped.
        if (w.getModel().getStartDateLabel() != null) {
            b.append("<span class=\"LblLev2Txt\">").append(HtmlUtil.escape(getMessage(w.getModel().getStartDateLabel())))
                .append("</span> ");
        }
        CCTextFieldTag field = new CCTextFieldTag();
        field.setSize("10");
        field.setMaxLength("10");
        b.append(field.getHTMLString(parent, pageContext, w.getChild(CCDateTimeWindow.CHILD_TEXT_FIELD)));
        // The hint is the same CCDateTime.DATE_FORMAT that the date and time chooser shows,
        // escaped for HTML.
        b.append(" <span class=\"HlpFldTxt\">").append(HtmlUtil.escape(CCDateTime.DATE_FORMAT)).append("</span>");
        // The error div is added only for a non-null error message, with its text taken from
        // getTagMessage and escaped.
        if (w.getErrorMessage() != null) {
            b.append("<div class=\"ConErrLblTxt\">").append(HtmlUtil.escape(getTagMessage(w.getErrorMessage())))
                .append("</div>");
        }
        return b.toString();
    }
}
