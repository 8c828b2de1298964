package com.sun.webserver.admin;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the web server's administration server in its part of hosting the administration pages
 * (005_jsps) and the servlets their forms post to: those forms post neither INSTANCE_NAME nor CLASS_NAME,
 * which the pages read from their own query, and the administration server handed the posted form the
 * instance and class of the page it came from. This filter, which 047_admin/src/main/jetty/admin.xml puts
 * before /admin and /bin, gives a request that lacks one of them the one in its Referer's query, or, where
 * the Referer names no instance, the one of the session's last request that named its instance.
 */
public class PageParameterFilter implements Filter {
    private static final String[] NAMES = { "INSTANCE_NAME", "CLASS_NAME" };
    private static final String KEPT = PageParameterFilter.class.getName();

    public void init(FilterConfig config) {
    }

    public void destroy() {
    }

    @SuppressWarnings("unchecked")
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {
        final HttpServletRequest request = (HttpServletRequest) req;
        Map<String, String[]> page = new HashMap<String, String[]>();
        String referer = request.getHeader("Referer");
        if (referer != null && referer.indexOf('?') >= 0) {
            for (String pair : referer.substring(referer.indexOf('?') + 1).split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? null : URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                if (Arrays.asList(NAMES).contains(name)) {
                    page.put(name, new String[] { URLDecoder.decode(pair.substring(eq + 1), "UTF-8") });
                }
            }
        }
        // Without a page in the Referer (a page that a reply's script opens), the last page that named
        // its instance in this session.
        HttpSession session = request.getSession();
        if (!page.containsKey(NAMES[0]) && session.getAttribute(KEPT) != null) {
            page = new HashMap<String, String[]>((Map<String, String[]>) session.getAttribute(KEPT));
        }
        Map<String, String[]> own = new HashMap<String, String[]>();
        for (String name : NAMES) {
            if (request.getParameter(name) != null) {
                own.put(name, request.getParameterValues(name));
                page.remove(name);
            }
        }
        if (own.containsKey(NAMES[0])) {
            session.setAttribute(KEPT, own);
        }
        final Map<String, String[]> missing = page;
        chain.doFilter(missing.isEmpty() ? req : new HttpServletRequestWrapper(request) {
            public String getParameter(String name) {
                String[] v = getParameterValues(name);
                return v == null ? null : v[0];
            }

            public String[] getParameterValues(String name) {
                String[] v = super.getParameterValues(name);
                return v != null ? v : missing.get(name);
            }

            public Map<String, String[]> getParameterMap() {
                Map<String, String[]> all = new HashMap<String, String[]>(missing);
                all.putAll(super.getParameterMap());
                return Collections.unmodifiableMap(all);
            }

            public Enumeration<String> getParameterNames() {
                return Collections.enumeration(getParameterMap().keySet());
            }
        }, res);
    }
}
