package com.sun.ichange.client.common;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a failed call to the server. */
public class ICAPIException extends Exception {
    public ICAPIException(String message) {
        super(message);
    }
}
