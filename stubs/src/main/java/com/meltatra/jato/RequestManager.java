/* Stand-in for the JATO web framework (com.meltatra.jato): the current request's context, per thread. */
package com.meltatra.jato;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestManager {
    private static final ThreadLocal<RequestContext> CONTEXT = new ThreadLocal<RequestContext>();

    public static RequestContext getRequestContext() { return CONTEXT.get(); }

    public static void setRequestContext(RequestContext context) {
        if (context == null) CONTEXT.remove(); else CONTEXT.set(context);
    }

    public static HttpServletRequest getRequest() {
        RequestContext c = getRequestContext();
        return c == null ? null : c.getRequest();
    }

    public static HttpServletResponse getResponse() {
        RequestContext c = getRequestContext();
        return c == null ? null : c.getResponse();
    }

    public static HttpSession getSession() {
        HttpServletRequest r = getRequest();
        return r == null ? null : r.getSession(true);
    }
}
