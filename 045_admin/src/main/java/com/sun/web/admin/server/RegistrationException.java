package com.sun.web.admin.server;

/**
 * A node could not be registered with the administration server.
 */
public class RegistrationException extends Exception {
    public RegistrationException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public RegistrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
