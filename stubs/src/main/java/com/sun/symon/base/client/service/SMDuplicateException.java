package com.sun.symon.base.client.service;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMDuplicateException, as the container manager calls it. */
public class SMDuplicateException extends com.sun.symon.base.client.SMAPIException {
    public SMDuplicateException() {
    }

    public SMDuplicateException(String message) {
        super(message);
    }
}
