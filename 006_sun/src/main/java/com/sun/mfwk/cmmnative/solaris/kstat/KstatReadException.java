package com.sun.mfwk.cmmnative.solaris.kstat;

/**
 * Thrown when a kstat could not be read.
 */
public class KstatReadException extends KstatException {

    /**
     * Without a message, getMessage() returns null.
     */
    public KstatReadException() {
        super();
    }

    public KstatReadException(String message) {
        super(message);
    }
}
