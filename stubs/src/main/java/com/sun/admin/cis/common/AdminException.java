// Stand-in for the management toolkit's (com.sun.admin) base exception: carries a message key and its argument.
package com.sun.admin.cis.common;

public class AdminException extends Exception {

    private final String arg;

    public AdminException(String key) {
        this(key, null);
    }

    public AdminException(String key, String arg) {
        super(key);
        this.arg = arg;
    }

    /** The message key, followed by its argument when there is one. */
    public String getLocalizedMessage() {
        return arg == null ? getMessage() : getMessage() + ": " + arg;
    }
}
