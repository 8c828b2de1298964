/* Stand-in for WCF's RequestContext: one HTTP request as the JPivot components see it. */
package com.tonbeller.wcf.controller;

import java.util.Locale;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestContext {
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private Locale locale;
    private boolean responseComplete;

    RequestContext(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
        this.locale = request.getLocale();
    }

    public HttpServletRequest getRequest() { return request; }
    public HttpServletResponse getResponse() { return response; }
    public HttpSession getSession() { return request.getSession(true); }
    public Locale getLocale() { return locale; }
    public void setLocale(Locale locale) { this.locale = locale; }
    public boolean isResponseComplete() { return responseComplete; }
    public void setResponseComplete(boolean b) { responseComplete = b; }
}
