package com.sun.mfwk.instrum.me;

/**
 * Thrown by the instrumentation of a managed element when a value cannot be given or set.
 */
public class MfManagedElementInstrumException extends Exception {

    /**
     * Message only, with no cause.
     */
    public MfManagedElementInstrumException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, so that getCause() returns it.
     */
    public MfManagedElementInstrumException(String message, Throwable cause) {
        super(message, cause);
    }
}
