package com.sun.logging;

import java.util.logging.Logger;

/**
 * Stand-in for the application server's log domains (com.sun.logging.LogDomains): the logger of a
 * domain is the java.util.logging logger of that name.
 */
public class LogDomains {
    public static Logger getLogger(String domain) {
        return Logger.getLogger(domain);
    }
}
