package com.sun.symon.base.client.service;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMSecurityException, as the container manager calls it. */
public class SMSecurityException extends com.sun.symon.base.client.SMAPIException {
    public SMSecurityException() {
    }

    public SMSecurityException(String message) {
        super(message);
    }
}
