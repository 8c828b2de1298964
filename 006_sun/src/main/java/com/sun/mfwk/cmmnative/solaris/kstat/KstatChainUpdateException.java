package com.sun.mfwk.cmmnative.solaris.kstat;

/**
 * Thrown when the kstat chain could not be updated.
 */
public class KstatChainUpdateException extends KstatException {

    /**
     * Without a message, getMessage() returns null.
     */
    public KstatChainUpdateException() {
        super();
    }

    public KstatChainUpdateException(String message) {
        super(message);
    }
}
