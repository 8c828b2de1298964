/*
 * The tag of a job scheduler: two radio buttons, "now" and "later", the choice kept in the scheduler's StartNow
 * field, followed by the date and time chooser of the later start.
 */
package com.sun.web.ui.taglib.datetime;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.datetime.CCJobScheduler;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a CCJobScheduler as two radio buttons and then its date and time chooser, which a
 * CCDateTimeTag draws inside the same div.
 */
public class CCJobSchedulerTag extends CCTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCJobScheduler.class);
        CCJobScheduler s = (CCJobScheduler) view;
        // Both radios share this name, so the form submits just one of "true" and "false" under
        // the StartNow field.
        String name = s.getQualifiedName() + "." + CCJobScheduler.CHILD_START_NOW;
        boolean now = s.isScheduledForNow();
        NonSyncStringBuffer b = new NonSyncStringBuffer(4096).append("<div class=\"JobSch\">");
        // Exactly one radio is checked: "now" when isScheduledForNow is true, and "later"
        // otherwise.
        radio(b, name, "true", now, getTagMessage("jobScheduler.now"));
        b.append("<br />");
        radio(b, name, "false", !now, getTagMessage("jobScheduler.later"));
        CCDateTimeTag dt = new CCDateTimeTag();
        // The chooser's tag gets this tag's bundle, so its labels are resolved from the same
        // bundle.
        dt.setBundleID(getBundleID());
        b.append(dt.getHTMLString(parent, pageContext, s.getDateTimeChooser()));
        return b.append("</div>").toString();
    }

    private static void radio(NonSyncStringBuffer b, String name, String value, boolean checked, String label) {
        b.append("<input type=\"radio\"");
        appendAttribute(b, "name", name);
        appendAttribute(b, "value", value);
        if (checked) appendAttribute(b, "checked", "checked");
        // The label follows the button after a space, and only the label is HTML-escaped here.
        b.append(" /> ").append(HtmlUtil.escape(label));
    }
}
