package com.sun.web.admin.beans;

/**
 * Failure of an admin bean while reading or changing the server's configuration.
 */
public class AdminException extends Exception {

    /**
     * Creates an exception with no message; getMessage then returns null.
     */
    public AdminException() {
        super();
    }

    public AdminException(String s) {
        super(s);
    }
}
