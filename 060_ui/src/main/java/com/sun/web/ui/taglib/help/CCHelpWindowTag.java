/*
 * A link opening the help window (the help servlet at /cchelp, or with type "help2" the help navigator at /cchelp2)
 * in its own browser window, naming the help file,
 * the application's help folder and the window's titles.
 */
package com.sun.web.ui.taglib.help;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.taglib.common.CCTagBase;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a help link whose href and onclick both open the same URL in the browser window named
 * helpWindow.
 */
public class CCHelpWindowTag extends CCTagBase {
    private static final String DISPLAY_URL = "/cchelp/Help";
    /**
     * These attributes become the URL's query parameters in this order; status, helpTooltip,
     * height and width shape only the link itself.
     */
    private static final String[] PARAMS = { "anchor", "appName", "pathPrefix", "helpFileName", "mastheadTitle",
        "windowTitle", "showCloseButton", "helpLogoWidth", "helpLogoHeight" };

    public void setAnchor(String v) { setValue("anchor", v); }
    public void setAppName(String v) { setValue("appName", v); }
    public void setPathPrefix(String v) { setValue("pathPrefix", v); }
    public void setHelpFileName(String v) { setValue("helpFileName", v); }
    public void setMastheadTitle(String v) { setValue("mastheadTitle", v); }
    public void setWindowTitle(String v) { setValue("windowTitle", v); }
    public void setShowCloseButton(String v) { setValue("showCloseButton", v); }
    public void setHelpLogoWidth(String v) { setValue("helpLogoWidth", v); }
    public void setHelpLogoHeight(String v) { setValue("helpLogoHeight", v); }
    public void setStatus(String v) { setValue("status", v); }
    public void setHelpTooltip(String v) { setValue("helpTooltip", v); }
    public void setHeight(String v) { setValue("height", v); }
    public void setWidth(String v) { setValue("width", v); }

    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        // The URL is the context path followed by /cchelp2/Navigator when the type value is
        // "help2", and by DISPLAY_URL otherwise.
        NonSyncStringBuffer url = new NonSyncStringBuffer(256)
            .append(((HttpServletRequest) pageContext.getRequest()).getContextPath())
            .append("help2".equals(getValue("type")) ? "/cchelp2/Navigator" : DISPLAY_URL);
        // The first parameter written gets '?', and every later one gets '&'.
        char sep = '?';
        try {
            for (int i = 0; i < PARAMS.length; i++) {
                String v = (String) getValue(PARAMS[i]);
                // Unset attributes are left out of the query.
                if (v == null) continue;
                // mastheadTitle and windowTitle are message keys, so the URL carries their
                // looked-up text rather than the keys.
                if (PARAMS[i].endsWith("Title")) v = getMessage(v);
                // Each value is URL-encoded with the tag's encoding. For example, context path
                // "/app", appName "a b" and helpFileName "f.html" give
                // "/app/cchelp/Help?appName=a+b&helpFileName=f.html".
                url.append(sep).append(PARAMS[i]).append('=').append(URLEncoder.encode(v, encoding));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding name stops rendering with a JspException.
            throw new JspException(e);
        }
        // The status text is placed inside a single-quoted script string, which is why it goes
        // through escapeJsQuotes.
        String status = getValue("status") != null ? getMessage((String) getValue("status"))
            : getTagMessage("masthead.helpStatus");
        NonSyncStringBuffer b = new NonSyncStringBuffer(512).append("<a");
        appendAttribute(b, "href", url.toString());
        appendAttribute(b, "class", getStyleClass() != null ? getStyleClass() : "MstLnk");
        appendAttribute(b, "target", "helpWindow");
        appendAttribute(b, "title", getValue("helpTooltip") != null ? getMessage((String) getValue("helpTooltip"))
            : getTagMessage("masthead.helpTooltip"));
        appendAttribute(b, "tabindex", getTabIndex());
        appendAttribute(b, "onmouseover", "javascript: window.status='" + escapeJsQuotes(status) + "'; return true");
        appendAttribute(b, "onmouseout", "javascript: window.status=''; return true");
        // Height and width default to 500 and 750; a set value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        appendAttribute(b, "onclick", getOpenWindowJavascript(url.toString(), "helpWindow",
            Integer.parseInt(getValue("height") != null ? (String) getValue("height") : "500"),
            Integer.parseInt(getValue("width") != null ? (String) getValue("width") : "750"),
            "scrollbars,resizable"));
        b.append('>');
        // The tag's body content becomes the link text, and without a body the default help label
        // is used.
        b.append(getBodyContent() != null ? getBodyContent().getString() : getTagMessage("masthead.helpLabel"));
        return b.append("</a>").toString();
    }
}
