/* Stand-in for the JATO web framework (com.meltatra.jato): a page. forwardTo puts the bean on the request and forwards
   to its JSP, whose tags render the children; page-session attributes travel in the form as one encoded parameter. */
package com.meltatra.jato.view;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.util.Encoder;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

public abstract class ViewBeanBase extends RequestHandlingViewBase implements ViewBean {
    /** The request attribute naming the view bean being displayed. */
    public static final String VIEW_BEAN_KEY = "com.meltatra.jato.viewBean";
    /** The request attribute holding the CompleteRequestException a display event ended the page with. */
    public static final String DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME =
        "com.meltatra.jato.displayEventCompletedRequest";

    /** The request it is made in, so that worker threads its constructor starts reach the session too. */
    private RequestContext requestContext = RequestManager.getRequestContext();
    private String defaultDisplayURL;
    private String displayURL;
    private Map pageSessionAttributes;

    /** A page named after its class (BasicBrowseViewBean: "BasicBrowse") until it names itself. */
    protected ViewBeanBase() {
        String n = getClass().getName();
        setName(n.substring(n.lastIndexOf('.') + 1).replaceAll("ViewBean$", ""));
    }

    protected ViewBeanBase(String name) {
        super(name);
    }

    public void setName(String name) { super.setName(name); }

    /** Registers the page's children; a page overrides it and calls it itself. */
    protected void registerChildren() {
    }

    public void setDefaultDisplayURL(String url) { defaultDisplayURL = url; }
    public String getDefaultDisplayURL() { return defaultDisplayURL; }
    public void setDisplayURL(String url) { displayURL = url; }
    public String getDisplayURL() { return displayURL != null ? displayURL : getDefaultDisplayURL(); }

    public void setRequestContext(RequestContext context) { requestContext = context; }

    public RequestContext getRequestContext() {
        return requestContext != null ? requestContext : RequestManager.getRequestContext();
    }

    /** The URL of the module (servlet) serving this page: the servlet's own, else its path in this web app. */
    public String getModuleURL() {
        RequestContext c = getRequestContext();
        if (c == null) return null;
        String key = "jato:" + ApplicationServletBase.getPackageName(getClass().getName()) + ".*:moduleURL";
        Object set = c.getServletContext() == null ? null : c.getServletContext().getAttribute(key);
        if (set != null) return set.toString();
        if (c.getServlet() instanceof ApplicationServletBase) {
            String url = ((ApplicationServletBase) c.getServlet()).getModuleURL();
            if (url != null) return url;
        }
        HttpServletRequest r = c.getRequest();
        return r.getContextPath() + r.getServletPath();
    }

    public void forwardTo() throws NavigationException {
        forwardTo(getRequestContext());
    }

    public void forwardTo(RequestContext context) throws NavigationException {
        if (context == null) context = getRequestContext();
        setRequestContext(context);
        HttpServletRequest request = context.getRequest();
        request.setAttribute(VIEW_BEAN_KEY, this);
        request.setAttribute(getName(), this);
        RequestDispatcher rd = context.getServletContext().getRequestDispatcher(getDisplayURL());
        if (rd == null) throw new NavigationException("No page at " + getDisplayURL());
        try {
            rd.forward(request, context.getResponse());
        } catch (Exception e) {
            throw new NavigationException("Cannot display " + getDisplayURL(), e);
        }
    }

    /** The request attribute naming the page a request was routed to (its view bean reads the posted page session
        when first asked for it, even while it is being built). */
    public static final String REQUESTED_PAGE_KEY = "com.meltatra.jato.requestedPage";

    public Map getPageSessionAttributes() {
        if (pageSessionAttributes == null && !deserialized && isRequestedPage()) deserializePageAttributes();
        if (pageSessionAttributes == null) pageSessionAttributes = new HashMap();
        return pageSessionAttributes;
    }

    /** Whether this is the view bean of the page the request was routed to. */
    private boolean isRequestedPage() {
        RequestContext c = getRequestContext();
        Object page = c == null ? null : c.getRequest().getAttribute(REQUESTED_PAGE_KEY);
        String n = getClass().getName();
        return page != null && (n.equals(page) || n.endsWith("." + page + "ViewBean") || n.endsWith("." + page));
    }

    public void setPageSessionAttributes(Map attributes) {
        pageSessionAttributes = attributes == null ? null : new HashMap(attributes);
    }

    public Object getPageSessionAttribute(String name) { return getPageSessionAttributes().get(name); }

    public void setPageSessionAttribute(String name, Serializable value) { getPageSessionAttributes().put(name, value); }

    public void removePageSessionAttribute(String name) { getPageSessionAttributes().remove(name); }

    public void clearPageSessionAttributes() { getPageSessionAttributes().clear(); }

    /** The page-session attributes, serialised and encoded for a form field or URL. */
    public String getPageSessionAttributeString(boolean compress) {
        try {
            return Encoder.encodeHttp64(Encoder.serialize(new HashMap(getPageSessionAttributes()), compress));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Page session attributes cannot be serialised: " + e);
        }
    }

    public String getPageSessionAttributeString() {
        return getPageSessionAttributeString(false);
    }

    private boolean deserialized;

    /** Reads back the page-session attributes the page posted (once per request). */
    public void deserializePageAttributes() {
        if (deserialized) return;
        deserialized = true;
        RequestContext c = getRequestContext();
        String s = c == null ? null : c.getRequest().getParameter(PAGE_SESSION_ATTRIBUTE_NVP_NAME);
        if (s == null || s.trim().length() == 0) return;
        try {
            setPageSessionAttributes((Map) Encoder.deserialize(Encoder.decodeHttp64(s), false));
        } catch (Exception e) {
            throw new NavigationException("Bad page session attributes", e);
        }
    }
}
