/*
 * The tag of a page title: the title text (a key of the tag's bundle, from the model or the pageTitleText
 * attribute) with the alert icon and help message, the page actions and buttons of the model (rendered by their
 * tags, the buttons above and/or below the tag's body: showPageButtonsTop / showPageButtonsBottom), and the
 * separator line.
 */
package com.sun.web.ui.taglib.pagetitle;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCPageTitleModelInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import java.util.List;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The setters only store the JSP attribute values under their own names. getHTMLStringInternal
 * reads them back with getValue when it renders, so an attribute that is never set reads as null.
 */
public class CCPageTitleTag extends CCTagBase {
    public void setPageTitleText(String v) { setValue("pageTitleText", v); }
    public void setPageTitleHelpMessage(String v) { setValue("pageTitleHelpMessage", v); }
    public void setShowPageTitleSeparator(String v) { setValue("showPageTitleSeparator", v); }
    public void setShowPageButtonsTop(String v) { setValue("showPageButtonsTop", v); }
    public void setShowPageButtonsBottom(String v) { setValue("showPageButtonsBottom", v); }

    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCPageTitle.class);
        CCPageTitleModelInterface model = ((CCPageTitle) view).getModel();
        ContainerView container = (ContainerView) view.getParent();
        String title = model.getPageTitleText() != null ? model.getPageTitleText() : (String) getValue("pageTitleText");
        String help = model.getPageTitleHelpMessage() != null ? model.getPageTitleHelpMessage()
            : (String) getValue("pageTitleHelpMessage");
        NonSyncStringBuffer b = new NonSyncStringBuffer(2048).append("<div class=\"TtlTxtDiv\">");
        if (model.getAlertIconType() != null) {
            // The icon path is built from the alert type: a type T becomes
            // /com_sun_web_ui/images/alerts/T_large.gif, drawn at 21 by 21.
            b.append(getImageHTMLString("/com_sun_web_ui/images/alerts/" + model.getAlertIconType() + "_large.gif",
                21, 21));
        }
        // With no title from either source the h1 is still written, only empty, so the title div
        // keeps its structure.
        b.append("<h1 class=\"TtlTxt\">").append(title == null ? "" : HtmlUtil.escape(getMessage(title)))
            .append("</h1></div>");
        if (help != null) {
            b.append("<div class=\"TtlHlpDiv\">").append(HtmlUtil.escape(getMessage(help))).append("</div>");
        }
        b.append(render(container, model.getPageActions(), "TtlActDiv"));
        // The buttons are rendered only once. The same string is appended above and below the
        // body, so both copies match. It is an empty string when the model has no buttons.
        String buttons = render(container, model.getPageButtons(), "TtlBtnDiv");
        // The top buttons are on unless the attribute is "false" in any case. An unset attribute
        // gives null, equalsIgnoreCase returns false, and the buttons are shown.
        if (!"false".equalsIgnoreCase((String) getValue("showPageButtonsTop"))) b.append(buttons);
        // The separator needs two things: the model's flag must be true, and the tag attribute
        // must not be "false".
        if (model.getShowPageTitleSeparator()
                && !"false".equalsIgnoreCase((String) getValue("showPageTitleSeparator"))) {
            b.append("<div class=\"TtlLin\"></div>");
        }
        if (getBodyContent() != null) b.append(getBodyContent().getString());
        // The bottom buttons are checked with isTrue, not with the "not false" test used for the
        // top. The two settings are therefore read in different ways.
        if (isTrue((String) getValue("showPageButtonsBottom"))) b.append(buttons);
        return b.toString();
    }

    /** Each cc element's child rendered by its tag class, with the element's attributes set on the tag. */
    private String render(ContainerView container, List ccs, String divClass) throws JspException {
        // An empty list gives "" with no wrapping div at all.
        if (ccs.isEmpty()) return "";
        NonSyncStringBuffer b = new NonSyncStringBuffer(512).append("<div class=\"").append(divClass).append("\">");
        for (int i = 0; i < ccs.size(); i++) {
            Element cc = (Element) ccs.get(i);
            CCTagBase tag;
            try {
                // The cast sits inside the try block. So an unloadable class, a class without a
                // usable no-arg constructor, or one that is not a CCTagBase all end up as the same
                // JspException.
                tag = (CCTagBase) Class.forName(cc.getAttribute("tagclass")).newInstance();
            } catch (Exception e) {
                throw new JspException("Bad tag class " + cc.getAttribute("tagclass"), e);
            }
            tag.setName(cc.getAttribute("name"));
            tag.setBundleID(getBundleID());
            // getElementsByTagName also collects attribute elements nested at any depth below this
            // cc, not only its direct children.
            NodeList attrs = cc.getElementsByTagName("attribute");
            for (int a = 0; a < attrs.getLength(); a++) {
                Element attr = (Element) attrs.item(a);
                tag.setValue(attr.getAttribute("name"), attr.getAttribute("value"));
            }
            // A non-breaking space separates each item from the one before it. The first item gets
            // none.
            if (i > 0) b.append("&nbsp;");
            // The view is the page title's parent container's child with the cc element's name.
            b.append(tag.getHTMLString(getParent(), pageContext, container.getChild(cc.getAttribute("name"))));
        }
        return b.append("</div>").toString();
    }
}
