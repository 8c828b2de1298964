package com.sun.symon.base.client.service;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMLengthException, as the container manager calls it. */
public class SMLengthException extends com.sun.symon.base.client.SMAPIException {
    public SMLengthException() {
    }

    public SMLengthException(String message) {
        super(message);
    }
}
