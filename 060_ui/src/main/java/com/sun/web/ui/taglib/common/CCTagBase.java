/*
 * The base of the components' JSP tags. Attributes set on a tag are kept by name; doEndTag renders the named child
 * of the enclosing container (or, for tags naming no child, the tag itself) through getHTMLStringInternal,
 * between the container's begin/end display events. Also the helpers the tags share: HTML attributes, messages
 * from the tag's bundle or the components' own, browser tests, images and JavaScript snippets.
 */
package com.sun.web.ui.taglib.common;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.TagBase;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.HtmlDisplayField;
import com.sun.web.ui.common.CCClientSniffer;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.common.CCJavascript;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * The container may reuse tag instances. reset clears the attributes at construction, after each
 * doEndTag and on release, so one use's attributes are dropped before the next.
 */
public class CCTagBase extends TagBase {
    protected static final String ATTRIB_BUNDLEID = "bundleID";
    protected static final String ATTRIB_DEFAULT_VALUE = "defaultValue";
    protected static final String ATTRIB_DISABLED = "disabled";
    protected static final String ATTRIB_ELEMENT_ID = "elementId";
    protected static final String ATTRIB_STYLE = "style";
    protected static final String ATTRIB_STYLE_CLASS = "styleClass";
    protected static final String ATTRIB_TAB_INDEX = "tabIndex";
    protected static final String ATTRIB_TITLE = "title";
    protected static final String ATTRIB_TITLE_DISABLED = "titleDisabled";
    /**
     * These are the attribute names of the event handlers. appendJavaScriptAttributes lowercases
     * them into HTML names, for example onMouseOver becomes onmouseover.
     */
    protected static final String[] EVENTS = { "onBlur", "onChange", "onClick", "onDblClick", "onFocus",
        "onKeyDown", "onKeyPress", "onKeyUp", "onMouseDown", "onMouseMove", "onMouseOut", "onMouseOver",
        "onMouseUp", "onSelect" };
    /**
     * The request attribute key of the set of script files already written in this request.
     */
    private static final String INCLUDED_JS = "com.sun.web.ui.taglib.common.CCTagBase.includedJS";

    /** The character encoding URLs are encoded in. */
    protected String encoding = "UTF-8";
    /**
     * Built on first use by getClientSniffer and dropped by reset, so a reused tag reads its own
     * request.
     */
    private CCClientSniffer clientSniffer;

    public CCTagBase() {
        // Clears any attributes, so each tag starts with none set.
        reset();
    }

    /** Sets an attribute; null removes it. */
    public void setValue(String name, Object value) {
        // Removing the value on null makes getValue return null, so the HTML helpers leave that
        // attribute out.
        if (value == null) removeValue(name); else super.setValue(name, value);
    }

    /** Gives another tag this tag's attributes. */
    protected void copyValuesTo(CCTagBase tag) {
        // Copies each value through the target's setValue. The enumeration may be null when no
        // attributes are set.
        for (java.util.Enumeration e = getValues(); e != null && e.hasMoreElements();) {
            String k = (String) e.nextElement();
            tag.setValue(k, getValue(k));
        }
    }

    /** Forgets the attributes, ready for the tag's next use. */
    public void reset() {
        // Collects the keys first and removes them afterwards, so the enumeration is not read
        // while its entries are being removed.
        java.util.List keys = new java.util.ArrayList();
        for (java.util.Enumeration e = getValues(); e != null && e.hasMoreElements();) keys.add(e.nextElement());
        for (int i = 0; i < keys.size(); i++) removeValue((String) keys.get(i));
        clientSniffer = null;
    }

    public void release() {
        reset();
        super.release();
    }

    public int doStartTag() throws JspException {
        // Buffers the body. The tag writes its output only in doEndTag.
        return EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException {
        try {
            // A tag without a name renders with a null view. Otherwise getChildView finds the
            // named child of the enclosing container.
            View view = getName() == null ? null : getChildView();
            // A false begin event skips the output entirely. The end event receives the rendered
            // HTML and returns what is actually written.
            if (fireBeginDisplayEvent()) {
                writeOutput(fireEndDisplayEvent(getHTMLString(getParent(), pageContext, view)));
            }
            return EVAL_PAGE;
        } catch (CompleteRequestException e) {
            getRequestContext().getRequest().setAttribute(
                ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, e);
            return SKIP_PAGE;
        } finally {
            // Runs on every path, including exceptions, so the tag is clear of this use's
            // attributes.
            reset();
        }
    }

    /** Renders the view (or the tag) as HTML, the tag placed under that parent in that page. */
    public String getHTMLString(Tag parent, PageContext pageContext, View view) throws JspException {
        // Sets the parent and page context first because the helpers read them (messages, the form
        // name, the client sniffer). This lets one tag render another from code.
        setParent(parent);
        setPageContext(pageContext);
        return getHTMLStringInternal(parent, pageContext, view);
    }

    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        // Subclasses override this method. The base returns null.
        return null;
    }

    protected boolean fireBeginDisplayEvent(ContainerView container, TagBase tag) throws JspException {
        return fireBeginDisplayEvent(container, tag.getName(), tag);
    }

    protected String fireEndDisplayEvent(ContainerView container, TagBase tag, String content)
            throws JspException {
        return fireEndDisplayEvent(container, tag.getName(), tag, content);
    }

    /** The page this tag renders in. */
    public PageContext getPageContextOf() { return pageContext; }

    public ViewBean getParentViewBean() {
        // Walks up from the enclosing container to the first ViewBean, and returns null when there
        // is none.
        View v = getParentContainerView();
        while (v != null && !(v instanceof ViewBean)) v = v.getParent();
        return (ViewBean) v;
    }

    /** Throws unless the view is of the type this tag renders. */
    protected void checkChildType(View view, Class type) {
        // A null view also fails, and the message shows null as its name.
        if (view == null || !type.isInstance(view)) {
            throw new IllegalArgumentException("The child view \"" + (view == null ? null : view.getName())
                + "\" of tag " + getClass().getName() + " is not a " + type.getName());
        }
    }

    // attributes shared by the tags

    public String getBundleID() { return (String) getValue(ATTRIB_BUNDLEID); }
    public void setBundleID(String v) { setValue(ATTRIB_BUNDLEID, v); }
    public String getDefaultValue() { return (String) getValue(ATTRIB_DEFAULT_VALUE); }
    public void setDefaultValue(String v) { setValue(ATTRIB_DEFAULT_VALUE, v); }
    public String getDisabled() { return (String) getValue(ATTRIB_DISABLED); }
    public void setDisabled(String v) { setValue(ATTRIB_DISABLED, v); }
    public String getElementId() { return (String) getValue(ATTRIB_ELEMENT_ID); }
    public void setElementId(String v) { setValue(ATTRIB_ELEMENT_ID, v); }
    public String getStyle() { return (String) getValue(ATTRIB_STYLE); }
    public void setStyle(String v) { setValue(ATTRIB_STYLE, v); }
    public String getStyleClass() { return (String) getValue(ATTRIB_STYLE_CLASS); }
    public void setStyleClass(String v) { setValue(ATTRIB_STYLE_CLASS, v); }
    public String getTabIndex() { return (String) getValue(ATTRIB_TAB_INDEX); }
    public void setTabIndex(String v) { setValue(ATTRIB_TAB_INDEX, v); }
    public String getTitle() { return (String) getValue(ATTRIB_TITLE); }
    public void setTitle(String v) { setValue(ATTRIB_TITLE, v); }
    public String getTitleDisabled() { return (String) getValue(ATTRIB_TITLE_DISABLED); }
    public void setTitleDisabled(String v) { setValue(ATTRIB_TITLE_DISABLED, v); }
    public String getOnBlur() { return (String) getValue("onBlur"); }
    public void setOnBlur(String v) { setValue("onBlur", v); }
    public String getOnChange() { return (String) getValue("onChange"); }
    public void setOnChange(String v) { setValue("onChange", v); }
    public String getOnClick() { return (String) getValue("onClick"); }
    public void setOnClick(String v) { setValue("onClick", v); }
    public String getOnDblClick() { return (String) getValue("onDblClick"); }
    public void setOnDblClick(String v) { setValue("onDblClick", v); }
    public String getOnFocus() { return (String) getValue("onFocus"); }
    public void setOnFocus(String v) { setValue("onFocus", v); }
    public String getOnKeyDown() { return (String) getValue("onKeyDown"); }
    public void setOnKeyDown(String v) { setValue("onKeyDown", v); }
    public String getOnKeyPress() { return (String) getValue("onKeyPress"); }
    public void setOnKeyPress(String v) { setValue("onKeyPress", v); }
    public String getOnKeyUp() { return (String) getValue("onKeyUp"); }
    public void setOnKeyUp(String v) { setValue("onKeyUp", v); }
    public String getOnMouseDown() { return (String) getValue("onMouseDown"); }
    public void setOnMouseDown(String v) { setValue("onMouseDown", v); }
    public String getOnMouseMove() { return (String) getValue("onMouseMove"); }
    public void setOnMouseMove(String v) { setValue("onMouseMove", v); }
    public String getOnMouseOut() { return (String) getValue("onMouseOut"); }
    public void setOnMouseOut(String v) { setValue("onMouseOut", v); }
    public String getOnMouseOver() { return (String) getValue("onMouseOver"); }
    public void setOnMouseOver(String v) { setValue("onMouseOver", v); }
    public String getOnMouseUp() { return (String) getValue("onMouseUp"); }
    public void setOnMouseUp(String v) { setValue("onMouseUp", v); }
    public String getOnSelect() { return (String) getValue("onSelect"); }
    public void setOnSelect(String v) { setValue("onSelect", v); }

    // HTML helpers

    /** Appends class, style, tabindex and disabled. */
    protected void appendCommonHtmlAttributes(NonSyncStringBuffer buffer) {
        appendAttribute(buffer, "class", getStyleClass());
        appendAttribute(buffer, "style", getStyle());
        appendAttribute(buffer, "tabindex", getTabIndex());
        // Writes disabled only for "true", in any letter case. Any other value leaves the field
        // enabled.
        if (isTrue(getDisabled())) appendAttribute(buffer, "disabled", "disabled");
    }

    /** Appends the mouse, key and focus handlers, then the text event handlers (onchange, onselect). */
    protected void appendJavaScriptAttributes(NonSyncStringBuffer buffer) {
        for (int i = 0; i < EVENTS.length; i++) {
            // These two handlers are skipped here and written last by appendTextEventAttributes,
            // so a subclass can override that step on its own.
            if (EVENTS[i].equals("onChange") || EVENTS[i].equals("onSelect")) continue;
            appendAttribute(buffer, EVENTS[i].toLowerCase(), (String) getValue(EVENTS[i]));
        }
        appendTextEventAttributes(buffer);
    }

    protected void appendTextEventAttributes(NonSyncStringBuffer buffer) {
        appendAttribute(buffer, "onchange", getOnChange());
        appendAttribute(buffer, "onselect", getOnSelect());
    }

    protected void appendExtraHtml(HtmlDisplayField field, NonSyncStringBuffer buffer) {
        // The field's extra HTML is appended unescaped after a space.
        if (field.getExtraHtml() != null) buffer.append(' ').append(field.getExtraHtml());
    }

    /** A hidden field named after the view, for the dynamic (JavaScript) state of a field. */
    /** Appends name="value" (HTML-escaped) when the value is not null. */
    public static void appendAttribute(NonSyncStringBuffer buffer, String attr, String value) {
        appendAttr(buffer, attr, value);
    }

    protected String getHiddenFieldHTMLString(DisplayField field, String suffix, String value) {
        NonSyncStringBuffer b = new NonSyncStringBuffer(128).append("<input type=\"hidden\"");
        // Names the field as the qualified name plus "." plus the suffix. For example, field
        // Page1.Name with suffix "state" gives Page1.Name.state. A null value writes value="".
        appendAttribute(b, "name", field.getQualifiedName() + "." + suffix);
        appendAttribute(b, "value", value != null ? value : "");
        return b.append(" />").toString();
    }

    /** An img element for a path under the web application. */
    public static String getImageHTMLString(String src, int height, int width) {
        // Turns height and width into text. For example, (src, 14, 11) gives height="14"
        // width="11".
        return getImageHTMLString(src, String.valueOf(height), String.valueOf(width));
    }

    public static String getImageHTMLString(String src, String height, String width) {
        return getImageHTMLString(src, height, width, null);
    }

    /** The same with more attributes written in the element. */
    public static String getImageHTMLString(String src, String height, String width, String attrs) {
        NonSyncStringBuffer b = new NonSyncStringBuffer(128).append("<img");
        // Prefixes the context path so that src is relative to the web application. Outside a
        // request the prefix is empty.
        b.append(" src=\"").append(HtmlUtil.escape(contextPath() + src)).append('"');
        b.append(" alt=\"\" border=\"0\"");
        // A null height, width or attrs leaves that part out. attrs is appended unescaped.
        if (height != null) b.append(" height=\"").append(height).append('"');
        if (width != null) b.append(" width=\"").append(width).append('"');
        if (attrs != null) b.append(' ').append(attrs);
        return b.append(" />").toString();
    }

    private static String contextPath() {
        // The current request from RequestManager, which may be null outside request handling.
        HttpServletRequest r = com.meltatra.jato.RequestManager.getRequest();
        return r == null ? "" : r.getContextPath();
    }

    /**
     * JavaScript opening url in a window of that name and size; with url "" it opens the window empty and the
     * link itself (its href and target) loads it.
     */
    protected String getOpenWindowJavascript(String url, String target, int height, int width, String features) {
        // For example, url "/x", target "w", height 300 and width 400 give window.open('/x', 'w',
        // 'height=300,width=400'); win.focus(); return false, which stops the link from following
        // its href.
        return "javascript: var win = window.open('" + escapeJsQuotes(url) + "', '" + escapeJsQuotes(target)
            + "', 'height=" + height + ",width=" + width + (features != null ? "," + features : "")
            + "'); win.focus()" + (url.length() > 0 ? "; return false" : "");
    }

    /** JavaScript submitting the form through the named command child of that container. */
    protected String getActionURLJavascript(ContainerView container, String commandChild) {
        return getActionURLJavascript(container, commandChild, "");
    }

    /** The same, the command child posting that value (a link's own value, e.g. its row). */
    protected String getActionURLJavascript(ContainerView container, String commandChild, String value) {
        // Returns null without a container or child, so the caller gets no script.
        if (container == null || commandChild == null) return null;
        String name = container.getQualifiedName() + "." + commandChild;
        // Adds a hidden input named after the command child and submits the form. The request then
        // carries that child's name with the given value. this.form requires the script to run
        // from a form element.
        return "javascript: var f = this.form; var e = document.createElement('input'); e.type = 'hidden';"
            + " e.name = '" + escapeJsQuotes(name) + "'; e.value = '" + escapeJsQuotes(value) + "'; f.appendChild(e);"
            + " f.submit()";
    }

    public static String escapeJsQuotes(String s) {
        // Backslashes are escaped first; otherwise the backslashes added before quotes would be
        // doubled. For example, it's becomes it\'s.
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    /** Writes a script element for the JavaScript file once per page. */
    protected void includeJavascriptFile(String file) throws JspException {
        // Keeps one set per request, so a file is tracked across every tag on the page.
        Set included = (Set) pageContext.getRequest().getAttribute(INCLUDED_JS);
        if (included == null) pageContext.getRequest().setAttribute(INCLUDED_JS, included = new HashSet());
        // add returns false for a file already written, so a second tag that needs the same script
        // writes nothing.
        if (!included.add(file)) return;
        writeOutput("<script type=\"text/javascript\" src=\"" + contextPath() + file + "\"></script>\n");
    }

    protected void includeDynamicJS() throws JspException {
        includeJavascriptFile(CCJavascript.DYNAMIC_JS);
    }

    /** The name of the enclosing form element, from the form tag around this one. */
    protected String getFormName() {
        // Walks the enclosing tags to the nearest FormTag. Returns null when this tag is not
        // inside a form.
        for (Tag t = getParent(); t != null; t = t.getParent()) {
            if (t instanceof com.meltatra.jato.taglib.FormTag) return ((TagBase) t).getName();
        }
        return null;
    }

    /**
     * Compares to "true" ignoring case, and treats null as false.
     */
    protected boolean isTrue(String value) { return value != null && value.equalsIgnoreCase("true"); }

    // messages

    /** The message of that key in the tag's bundle (bundleID), else the key itself. */
    protected String getMessage(String key) {
        // Without a bundleID, the key itself is the text. A null key stays null.
        if (key == null || getBundleID() == null) return key;
        return lookup(CCI18N.getResourceBundle(pageContext.getRequest(), getBundleID()), key);
    }

    protected String getMessage(String key, Object[] args) {
        String m = getMessage(key);
        // Arguments fill the message's placeholders. For example, "{0} items" with [3] gives "3
        // items". A null message or null args return the message unformatted.
        return m == null || args == null ? m : java.text.MessageFormat.format(m, args);
    }

    /** The message of that key in the components' own bundle. */
    protected String getTagMessage(String key) {
        // Always reads the components' own bundle, whatever bundleID the tag has.
        return lookup(CCI18N.getResourceBundle(pageContext.getRequest(), CCI18N.TAGS_BUNDLE_ID), key);
    }

    protected String getTagMessage(String key, Object[] args) {
        String m = getTagMessage(key);
        return m == null || args == null ? m : java.text.MessageFormat.format(m, args);
    }

    private static String lookup(ResourceBundle bundle, String key) {
        // A missing bundle or key gives back the key unchanged.
        if (bundle == null || key == null) return key;
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            CCDebug.trace3("No message for " + key);
            return key;
        }
    }

    protected CCI18N getI18N() {
        // Builds a new CCI18N on each call, from this page's request and response and the tag's
        // bundleID.
        return new CCI18N(pageContext.getRequest(), pageContext.getResponse(), null, getBundleID(), null);
    }

    // the browser

    protected CCClientSniffer getClientSniffer() {
        // Built lazily from the request of the page the tag renders in, then reused until reset.
        if (clientSniffer == null) clientSniffer = new CCClientSniffer((HttpServletRequest) pageContext.getRequest());
        return clientSniffer;
    }

    /**
     * Each browser test reads the same cached sniffer.
     */
    protected boolean isIe() { return getClientSniffer().isIe(); }
    protected boolean isGecko() { return getClientSniffer().isGecko(); }
    protected boolean isNav() { return getClientSniffer().isNav(); }
    protected boolean isNav4() { return getClientSniffer().isNav4(); }
    protected boolean isNav6() { return getClientSniffer().isNav6(); }
    protected boolean isSun() { return getClientSniffer().isSun(); }
}
