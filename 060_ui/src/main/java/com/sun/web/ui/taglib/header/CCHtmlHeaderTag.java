/*
 * The tag around a page's body: writes the head (the page title, a key of the tag's bundle) and the body around
 * its content. Its container hears of it (beginChildDisplay with this tag as the event's source, under the tag's
 * name) before it is written, and may change the title or ask the page to start again at the top (resetScroll) and
 * with the focus on its first field (resetFocus); otherwise the page comes back scrolled as the user left it.
 */
package com.sun.web.ui.taglib.header;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.sun.web.ui.taglib.common.CCTagBase;
import javax.servlet.jsp.JspException;

public class CCHtmlHeaderTag extends CCTagBase {
    /**
     * The offsets are kept in window.name, which outlives the page in the same window, for example
     * "ccScroll,0,480".
     */
    private static final String SCROLL_JS = "window.name = 'ccScroll,' + window.pageXOffset + ',' + window.pageYOffset";
    /**
     * The "ccScroll" check keeps a window.name set elsewhere from being read as offsets.
     */
    private static final String RESTORE_SCROLL_JS = "var s = window.name.split(','); "
        + "if (s[0] == 'ccScroll') window.scrollTo(s[1], s[2]);";
    /**
     * The focus goes to the first field of the first form that is not hidden, not disabled and can
     * take focus.
     */
    private static final String FOCUS_JS = "var f = document.forms[0]; if (f) for (var i = 0; i < f.elements.length; i++) "
        + "{ var e = f.elements[i]; if (e.type != 'hidden' && !e.disabled && e.focus) { e.focus(); break; } }";

    private boolean resetFocus;
    private boolean resetScroll;
    /**
     * Remembered so that doEndTag closes the body only when doStartTag opened it.
     */
    private boolean shown;

    public String getPageTitle() { return (String) getValue("pageTitle"); }
    public void setPageTitle(String v) { setValue("pageTitle", v); }
    public String getOnLoad() { return (String) getValue("onLoad"); }
    public void setOnLoad(String v) { setValue("onLoad", v); }

    /** Whether the page gets the focus on its first field. */
    public void resetFocus(boolean reset) { resetFocus = reset; }

    /** Whether the page starts at the top rather than where the user left it. */
    public void resetScroll(boolean reset) { resetScroll = reset; }

    /**
     * This runs after every use, so resetFocus and resetScroll hold for one page only.
     */
    public void reset() {
        super.reset();
        resetFocus = false;
        resetScroll = false;
    }

    public int doStartTag() throws JspException {
        // An unnamed tag is always shown. A named one asks its container first, before anything is
        // written.
        shown = getName() == null || fireBeginDisplayEvent();
        if (!shown) return SKIP_BODY;
        NonSyncStringBuffer b = new NonSyncStringBuffer(1024).append("<head><title>");
        if (getPageTitle() != null) b.append(HtmlUtil.escape(getMessage(getPageTitle())));
        b.append("</title></head>\n<body");
        // Each script ends its own statement, so they join without separators, with the page's own
        // onLoad last.
        String onLoad = (resetScroll ? "" : RESTORE_SCROLL_JS) + (resetFocus ? FOCUS_JS : "")
            + (getOnLoad() != null ? getOnLoad() : "");
        if (onLoad.length() > 0) appendAttribute(b, "onload", onLoad);
        // The offsets are saved even under resetScroll, so the next page can restore them.
        appendAttribute(b, "onunload", SCROLL_JS);
        appendAttribute(b, "class", getStyleClass());
        writeOutput(b.append(">\n").toString());
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        try {
            if (shown) writeOutput("</body>");
            return EVAL_PAGE;
        } finally {
            // The tag is reset even when writing fails.
            reset();
        }
    }
}
