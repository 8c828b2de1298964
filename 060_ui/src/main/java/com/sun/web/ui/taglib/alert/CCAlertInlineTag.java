/*
 * The tag of an inline alert: nothing while the alert has no type; else its icon, summary and detail (keys of the
 * tag's bundle, with the alert's arguments).
 */
package com.sun.web.ui.taglib.alert;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.alert.CCAlertInline;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * The output depends only on the alert's state. A blank type hides the whole alert, even when a
 * summary or detail is set.
 */
public class CCAlertInlineTag extends CCTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCAlertInline.class);
        CCAlertInline alert = (CCAlertInline) view;
        String type = alert.getType();
        if (type == null || type.length() == 0) return "";
        NonSyncStringBuffer b = new NonSyncStringBuffer(512).append("<div class=\"AlrtInfTxt\">");
        // The icon file is chosen by the type. For example, type "error" gives
        // /com_sun_web_ui/images/alerts/error_small.gif, drawn 14 high and 11 wide.
        b.append(getImageHTMLString("/com_sun_web_ui/images/alerts/" + type + "_small.gif", 14, 11));
        // Summary and detail are each optional. Their arguments fill the message's placeholders
        // through MessageFormat, and the result is HTML-escaped.
        if (alert.getSummary() != null) {
            b.append("<span class=\"AlrtErrTxt\">")
                .append(HtmlUtil.escape(getMessage(alert.getSummary(), alert.getSummaryArgs()))).append("</span>");
        }
        if (alert.getDetail() != null) {
            b.append("<div class=\"AlrtMsgTxt\">")
                .append(HtmlUtil.escape(getMessage(alert.getDetail(), alert.getDetailArgs()))).append("</div>");
        }
        return b.append("</div>").toString();
    }
}
