/*
 * The tag of a full-page alert: nothing while the alert has no type; else its large icon beside its summary (as
 * the page's heading) and detail, keys of the tag's bundle with the alert's arguments.
 */
package com.sun.web.ui.taglib.alert;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.alert.CCAlertFullPage;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCAlertFullPageTag extends CCTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCAlertFullPage.class);
        CCAlertFullPage alert = (CCAlertFullPage) view;
        String type = alert.getType();
        // An empty type counts as no type, so clearing the type hides the alert.
        if (type == null || type.length() == 0) return "";
        // The type names the icon: <type>_large.gif under the alerts images, 21 by 21 pixels.
        NonSyncStringBuffer b = new NonSyncStringBuffer(512).append("<table class=\"AlrtTbl\"><tr><td valign=\"top\">")
            .append(getImageHTMLString("/com_sun_web_ui/images/alerts/" + type + "_large.gif", 21, 21))
            .append("</td><td>");
        // Summary and detail are each optional. Each is looked up, formatted with its arguments,
        // then escaped.
        if (alert.getSummary() != null) {
            b.append("<div class=\"AlrtErrTxt\">")
                .append(HtmlUtil.escape(getMessage(alert.getSummary(), alert.getSummaryArgs()))).append("</div>");
        }
        if (alert.getDetail() != null) {
            b.append("<div class=\"AlrtMsgTxt\">")
                .append(HtmlUtil.escape(getMessage(alert.getDetail(), alert.getDetailArgs()))).append("</div>");
        }
        return b.append("</td></tr></table>").toString();
    }
}
