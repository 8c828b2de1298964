package com.sun.web.admin.directory.dcc.util;

import javax.servlet.http.HttpSession;

/**
 * Refreshes the view bean stored in the given session.
 **/
class Refresher implements Runnable {

    /**
     * The session whose view bean is refreshed when this runnable executes.
     */
    private HttpSession _session;

    public Refresher(HttpSession session) {
        super();
        _session = session;
    }

    /**
     * Any exception is passed to the debug output instead of being rethrown, so the running thread
     * is not stopped by it.
     */
    public void run() {
        try {
            ViewBeanUtils.doRefresh(_session);
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
    }
}
