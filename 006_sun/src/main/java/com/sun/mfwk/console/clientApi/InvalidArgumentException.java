package com.sun.mfwk.console.clientApi;

/**
 * Thrown when a host given to the host manager cannot be used: bad URL, unknown host, or a host already known.
 */
public class InvalidArgumentException extends Exception {

    /**
     * The message is all the caller gets about the rejected host; no cause is attached.
     */
    public InvalidArgumentException(String message) {
        super(message);
    }
}
