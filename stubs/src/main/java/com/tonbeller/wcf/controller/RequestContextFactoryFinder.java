/* Stand-in for WCF's RequestContextFactoryFinder: makes the request context of an HTTP request. */
package com.tonbeller.wcf.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestContextFactoryFinder {
    public static RequestContext createContext(HttpServletRequest request, HttpServletResponse response,
                                               boolean threadLocal) {
        // threadLocal is ignored here. In WCF, true also makes the context the current thread's
        // instance.
        return new RequestContext(request, response);
    }
}
