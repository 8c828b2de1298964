package com.sun.symon.base.client.service;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMStaleDataException, as the container manager calls it. */
public class SMStaleDataException extends com.sun.symon.base.client.SMAPIException {
    public SMStaleDataException() {
    }

    public SMStaleDataException(String message) {
        super(message);
    }
}
