/*
 * The tag of a bread crumb trail: a link per row of its model (its label, its status as the link's title), each
 * requesting the page again with the row's command field (a child of the trail's container) set to the row's
 * value, then the current page's label. The older form (CCBreadCrumb) links to its records' URLs.
 */
package com.sun.web.ui.taglib.breadcrumb;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders two view types. CCBreadCrumb is tested first because the checkChildType call below
 * throws for any view that is not a CCBreadCrumbs.
 */
public class CCBreadCrumbsTag extends CCTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        if (view instanceof CCBreadCrumb) return getOlderFormHTMLString(((CCBreadCrumb) view).getBreadCrumbModel());
        checkChildType(view, CCBreadCrumbs.class);
        CCBreadCrumbs crumbs = (CCBreadCrumbs) view;
        CCBreadCrumbsModel model = crumbs.getModel();
        // Null when the trail is not inside a view bean. Each link then holds only the query
        // string, with no page session.
        ViewBean vb = getParentViewBean();
        // The grey background is used only when useGrayBg is exactly "true". Any other value gives
        // white.
        NonSyncStringBuffer b = new NonSyncStringBuffer(2048).append("<div class=\"")
            .append("true".equals(model.getUseGrayBg()) ? "BcmGryDiv" : "BcmWhtDiv").append("\">");
        try {
            for (int row = 0; row < model.getSize(); row++) {
                // Positions the model on each row before reading its fields, so that each getValue
                // call below reads that row.
                model.setLocation(row);
                // The command field is named relative to the trail's parent container. For
                // example, parent Page1 with commandField "nav" gives the parameter name
                // Page1.nav.
                String field = crumbs.getParent().getQualifiedName() + "." + model.getValue("commandField");
                Object value = model.getValue("value");
                // For example, module URL ../app, view bean Page1, field Page1.nav and value 2
                // give ../app/Page1?Page1.nav=2, then the page session pair, so the view bean's
                // state comes back with the click.
                String url = (vb == null ? "" : vb.getModuleURL() + "/" + vb.getName()) + "?"
                    + URLEncoder.encode(field, encoding) + "="
                    + URLEncoder.encode(value == null ? "" : value.toString(), encoding)
                    + (vb == null ? "" : "&" + ViewBean.PAGE_SESSION_ATTRIBUTE_NVP_NAME + "="
                        + vb.getPageSessionAttributeString(false));
                b.append("<a class=\"BcmLnk\"");
                appendAttribute(b, "href", url);
                Object status = model.getValue("status");
                // The status is looked up as a message key and shown as the link's tooltip.
                // appendAttribute skips it when the lookup returns null.
                if (status != null) appendAttribute(b, "title", getMessage(status.toString()));
                // String.valueOf turns a null label into the text "null" before the lookup.
                b.append('>').append(HtmlUtil.escape(getMessage(String.valueOf(model.getValue("label")))))
                    .append("</a><span class=\"BcmSep\">&gt;</span>");
            }
        } catch (ModelControlException e) {
            // Failures in row access and in URL encoding both end the tag as a JspException.
            throw new JspException(e);
        } catch (UnsupportedEncodingException e) {
            throw new JspException(e);
        }
        // The current page's label is plain text, not a link, and is left out when it is null.
        if (model.getCurrentPageLabel() != null) {
            b.append("<span class=\"BcmTxt\">").append(HtmlUtil.escape(getMessage(model.getCurrentPageLabel())))
                .append("</span>");
        }
        return b.append("</div>").toString();
    }

    /** The trail of the older form: its records' links (label, URL, tooltip), then the current page's title. */
    private String getOlderFormHTMLString(CCBreadCrumbModel model) {
        // The older form always uses the white background.
        NonSyncStringBuffer b = new NonSyncStringBuffer(1024).append("<div class=\"BcmWhtDiv\">");
        for (java.util.Iterator i = model.getRecords().iterator(); i.hasNext();) {
            // Each record is a String array read as label, URL and tooltip at indexes 0, 1 and 2.
            // A null tooltip is skipped.
            String[] r = (String[]) i.next();
            b.append("<a class=\"BcmLnk\"");
            appendAttribute(b, "href", r[1]);
            if (r[2] != null) appendAttribute(b, "title", getMessage(r[2]));
            b.append('>').append(HtmlUtil.escape(getMessage(r[0]))).append("</a><span class=\"BcmSep\">&gt;</span>");
        }
        if (model.getCurrentPageTitle() != null) {
            b.append("<span class=\"BcmTxt\">").append(HtmlUtil.escape(getMessage(model.getCurrentPageTitle())))
                .append("</span>");
        }
        return b.append("</div>").toString();
    }
}
