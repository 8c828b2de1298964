package com.sun.mfwk.instrum.server;

/**
 * Thrown by the managed element server when an element or relation cannot be created, or when the
 * server cannot be initialized, started, published or stopped.
 */
public class MfManagedElementServerException extends Exception {

    /**
     * Three constructors let a failure carry a message, a cause, or both.
     */
    public MfManagedElementServerException(String message) {
        super(message);
    }

    public MfManagedElementServerException(String message, Throwable cause) {
        super(message, cause);
    }

    public MfManagedElementServerException(Throwable cause) {
        super(cause);
    }
}
