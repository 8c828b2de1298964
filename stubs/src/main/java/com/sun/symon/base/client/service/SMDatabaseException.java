package com.sun.symon.base.client.service;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMDatabaseException, as the container manager calls it. */
public class SMDatabaseException extends com.sun.symon.base.client.SMAPIException {
    public SMDatabaseException() {
    }

    public SMDatabaseException(String message) {
        super(message);
    }
}
