package com.sun.symon.base.mgmtservice.common;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a failure inside the server's service framework. */
public class MSServiceException extends Exception {
    public MSServiceException(String message) {
        super(message);
    }
}
