package com.sun.mfwk.cmmnative.solaris.kstat;

/**
 * Thrown when a kstat operation failed.
 */
public class KstatException extends Exception {

    /**
     * Base class, so one catch of KstatException takes every kstat failure.
     */
    public KstatException() {
        super();
    }

    public KstatException(String message) {
        super(message);
    }
}
