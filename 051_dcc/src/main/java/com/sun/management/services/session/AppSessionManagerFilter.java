package com.sun.management.services.session;

import com.sun.management.services.authentication.SessionRepository;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Collections;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Guards a console application: a request whose session is not one the console's login keeps is sent
 * to the console's login page (with the page asked for to come back to), except for the paths the
 * init parameter "ignore-path" names ("/images/*": that folder; several separated by commas). The
 * application's session has the id of the console's login: when the application invalidates it, only the
 * application's attributes are dropped, and the login stays.
 */
public class AppSessionManagerFilter implements Filter {
    public static final String LOGIN_URL = "/console/login/Login";

    private String[] ignorePaths = new String[0];

    public void init(FilterConfig config) throws ServletException {
        String value = config.getInitParameter("ignore-path");
        if (value != null) {
            ignorePaths = value.split("\\s*,\\s*");
        }
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {
        HttpServletRequest hrq = (HttpServletRequest) request;
        // the application's session under the id of the console's (the session cookie covers the server)
        HttpSession session = hrq.getSession(true);
        // The path checked is the servlet path plus the path info, without the context path or
        // query. The request passes when that path is ignored or the session id is one
        // SessionRepository knows.
        if (isIgnored(hrq.getServletPath() + (hrq.getPathInfo() == null ? "" : hrq.getPathInfo()))
            || SessionRepository.getSession(session.getId()) != null) {
            // Wrapped so the application only ever gets the session through appSession.
            chain.doFilter(new HttpServletRequestWrapper(hrq) {
                public HttpSession getSession() {
                    // HttpServletRequestWrapper's getSession() calls the wrapped request directly,
                    // so without this override it would return the bare session.
                    return getSession(true);
                }

                public HttpSession getSession(boolean create) {
                    HttpSession s = super.getSession(create);
                    return (s == null) ? null : appSession(s);
                }
            }, response);
            return;
        }
        // Anything else goes to the login page with the request URI, URL-encoded: "/app/Page"
        // gives "redirect_url=%2Fapp%2FPage". The query string is not kept.
        HttpServletResponse hsr = (HttpServletResponse) response;
        hsr.sendRedirect(hsr.encodeRedirectURL(LOGIN_URL + "?redirect_url="
            + URLEncoder.encode(hrq.getRequestURI(), "UTF-8")));
    }

    /** The session, its invalidate() dropping its attributes instead of ending the shared session. */
    private static HttpSession appSession(final HttpSession session) {
        // The proxy implements only HttpSession, so a cast to the container's own session class
        // fails on it.
        return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
            new Class[] { HttpSession.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                    if (m.getName().equals("invalidate")) {
                        // Collections.list copies the names first, so removing attributes does not
                        // disturb the enumeration. The session stays valid and keeps its id.
                        for (Object name : Collections.list(session.getAttributeNames())) {
                            session.removeAttribute((String) name);
                        }
                        return null;
                    }
                    try {
                        return m.invoke(session, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapped so callers see the session's own exception, such as
                        // IllegalStateException, rather than a reflection wrapper.
                        throw e.getCause();
                    }
                }
            });
    }

    private boolean isIgnored(String path) {
        for (int i = 0; i < ignorePaths.length; i++) {
            String p = ignorePaths[i];
            if (p.endsWith("/*") ? path.startsWith(p.substring(0, p.length() - 1)) : path.equals(p)) {
                return true;
            }
        }
        return false;
    }

    public void destroy() {
    }
}
