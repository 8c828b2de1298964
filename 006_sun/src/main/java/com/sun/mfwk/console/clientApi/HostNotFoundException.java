package com.sun.mfwk.console.clientApi;

/**
 * Thrown when the host manager does not know the named host.
 */
public class HostNotFoundException extends Exception {

    /**
     * A checked exception that carries only its message, with no cause.
     */
    public HostNotFoundException(String message) {
        super(message);
    }
}
