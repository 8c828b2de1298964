/*
 * Builds a keyed message with up to three arguments; each longer constructor delegates to the
 * shorter one, so arguments are added in order. getBundleName gives the base class the resource
 * bundle for the key.
 */
package com.sun.web.util;

import com.sun.management.services.common.ConsoleException;

/**
 * A message of the web application tools: a key of com.sun.web.util.resources.Resources with its
 * arguments.
 */
public class WebUtilException extends ConsoleException {
    public WebUtilException(String key) {
        super(key);
    }

    public WebUtilException(String key, String arg0) {
        super(key);
        addArg(arg0);
    }

    public WebUtilException(String key, String arg0, String arg1) {
        this(key, arg0);
        addArg(arg1);
    }

    public WebUtilException(String key, String arg0, String arg1, String arg2) {
        this(key, arg0, arg1);
        addArg(arg2);
    }

    protected String getBundleName() {
        return "com.sun.web.util.resources.Resources";
    }
}
