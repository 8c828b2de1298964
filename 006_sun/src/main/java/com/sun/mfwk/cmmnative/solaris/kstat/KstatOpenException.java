package com.sun.mfwk.cmmnative.solaris.kstat;

/**
 * Thrown when the kstat chain could not be opened.
 */
public class KstatOpenException extends KstatException {

    /**
     * Without a message, getMessage() returns null.
     */
    public KstatOpenException() {
        super();
    }

    public KstatOpenException(String message) {
        super(message);
    }
}
