package com.sun.ichange.client.common;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a call the server refused (no such object, ...). */
public class ICSoftException extends ICAPIException {
    public ICSoftException(String message) {
        super(message);
    }
}
