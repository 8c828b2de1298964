package com.sun.mfwk.cmmnative.solaris.kstat;

/**
 * Thrown when a kstat value is of a type that cannot be converted.
 */
public class KstatTypeNotSupportedException extends KstatException {

    /**
     * Without a message, getMessage() returns null.
     */
    public KstatTypeNotSupportedException() {
        super();
    }

    public KstatTypeNotSupportedException(String message) {
        super(message);
    }
}
