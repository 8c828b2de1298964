package com.sun.symon.base.client.service;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMNoSuchObjectException, as the container manager calls it. */
public class SMNoSuchObjectException extends SMDatabaseException {
    public SMNoSuchObjectException() {
    }

    public SMNoSuchObjectException(String message) {
        super(message);
    }
}
