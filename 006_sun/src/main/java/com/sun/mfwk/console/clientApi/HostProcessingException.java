package com.sun.mfwk.console.clientApi;

/**
 * Thrown when the host manager cannot process a node agent, e.g. cannot connect to it.
 */
public class HostProcessingException extends Exception {

    /**
     * A checked exception that carries only its message, with no cause.
     */
    public HostProcessingException(String message) {
        super(message);
    }
}
