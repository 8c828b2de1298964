/*
 * Tells the browser (and its platform) from the request's User-Agent header.
 */
package com.sun.web.ui.common;

import javax.servlet.http.HttpServletRequest;

public class CCClientSniffer {
    private final String agent;

    /**
     * A null request or a missing User-Agent header becomes "", which makes every test below
     * false. The header is lower-cased once so that each test can match plain lower-case words.
     */
    public CCClientSniffer(HttpServletRequest request) {
        String a = request == null ? null : request.getHeader("User-Agent");
        agent = a == null ? "" : a.toLowerCase();
    }

    public boolean isIe() { return agent.indexOf("msie") >= 0 || agent.indexOf("trident") >= 0; }
    /**
     * The test excludes IE because IE agent strings can contain "like Gecko".
     */
    public boolean isGecko() { return agent.indexOf("gecko") >= 0 && !isIe(); }
    public boolean isNav() { return agent.indexOf("mozilla") >= 0 && !isIe() && agent.indexOf("opera") < 0; }
    /**
     * For example, "mozilla/4.0 (compatible; msie 6.0)" fails through isIe, while "mozilla/4.7
     * [en] (x11)" passes.
     */
    public boolean isNav4() { return isNav() && agent.startsWith("mozilla/4") && !isGecko(); }
    public boolean isNav6() { return isNav() && agent.indexOf("netscape6") >= 0; }
    public boolean isNav70() { return isNav() && agent.indexOf("netscape/7.0") >= 0; }
    public boolean isSun() { return agent.indexOf("sunos") >= 0; }
}
