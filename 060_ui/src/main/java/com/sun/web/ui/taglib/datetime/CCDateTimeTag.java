/*
 * The tag of a date and time chooser: the start date field with its label and format, the hour and minute menus
 * (not for a date alone), the repeat interval menu (for a schedule), and the error of the last validation.
 */
package com.sun.web.ui.taglib.datetime;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.sun.web.ui.model.CCDateTimeModelInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.taglib.html.CCDropDownMenuTag;
import com.sun.web.ui.taglib.html.CCTextFieldTag;
import com.sun.web.ui.view.datetime.CCDateTime;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a CCDateTime as one div holding the date field and its format hint, the hour and minute
 * menus unless the model's type is TYPE_DATE, the repeat menu for TYPE_REPEAT, and any validation
 * error.
 */
public class CCDateTimeTag extends CCTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCDateTime.class);
        CCDateTime dt = (CCDateTime) view;
        // An invisible chooser writes nothing, not even the enclosing div, and beginDisplay is
        // never called for it.
        if (!dt.isVisible()) return "";
        try {
            // beginDisplay runs before the model is read so that the children hold their values,
            // and a ModelControlException is rethrown as a JspException.
            dt.beginDisplay(new JspDisplayEvent(dt, pageContext));
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
        CCDateTimeModelInterface model = dt.getModel();
        NonSyncStringBuffer b = new NonSyncStringBuffer(2048).append("<div class=\"DatTim\">");
        label(b, model.getStartDateLabel());
        CCTextFieldTag date = new CCTextFieldTag();
        // The date field is ten characters wide and accepts at most ten characters.
        date.setSize("10");
        date.setMaxLength("10");
        b.append(date.getHTMLString(parent, pageContext, dt.getChild(CCDateTime.CHILD_START_DATE)));
        b.append(" <span class=\"HlpFldTxt\">").append(HtmlUtil.escape(CCDateTime.DATE_FORMAT)).append("</span>");
        // TYPE_DATE gets no time part; every other type, TYPE_REPEAT included, gets the hour and
        // minute menus joined by a colon.
        if (model.getType() != CCDateTimeModelInterface.TYPE_DATE) {
            b.append(' ');
            label(b, model.getStartTimeLabel());
            b.append(menu(parent, pageContext, dt, CCDateTime.CHILD_START_HOUR)).append(':')
                .append(menu(parent, pageContext, dt, CCDateTime.CHILD_START_MINUTE));
        }
        // The repeat menu is written only for TYPE_REPEAT with at least two intervals; a null
        // array or a single interval leaves nothing to choose, so no menu appears.
        if (model.getType() == CCDateTimeModelInterface.TYPE_REPEAT && model.getRepeatIntervals() != null
                && model.getRepeatIntervals().length > 1) {
            b.append(' ').append(menu(parent, pageContext, dt, CCDateTime.CHILD_REPEAT_INTERVAL));
        }
        if (dt.getErrorMessage() != null) {
            // The error text is looked up with getTagMessage and escaped before it goes into the
            // page.
            b.append("<div class=\"ConErrLblTxt\">").append(HtmlUtil.escape(getTagMessage(dt.getErrorMessage())))
                .append("</div>");
        }
        return b.append("</div>").toString();
    }

    /**
     * A null key writes nothing; otherwise the key's message is escaped and followed by a space.
     */
    private void label(NonSyncStringBuffer b, String key) {
        if (key != null) b.append("<span class=\"LblLev2Txt\">").append(HtmlUtil.escape(getMessage(key))).append("</span> ");
    }

    /**
     * Each call builds a fresh drop-down tag bound to the tags bundle, so the hour, minute and
     * repeat menus share no tag state.
     */
    private String menu(Tag parent, PageContext pageContext, CCDateTime dt, String child) throws JspException {
        CCDropDownMenuTag tag = new CCDropDownMenuTag();
        tag.setBundleID(com.sun.web.ui.common.CCI18N.TAGS_BUNDLE_ID);
        return tag.getHTMLString(parent, pageContext, dt.getChild(child));
    }
}
