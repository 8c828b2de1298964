package com.sun.directory.proxy.server;

/**
 * This exception is used to indicate that a value in an attribute
 * is not valid.
 */
public class InvalidAttributeValueException extends Exception {

    /**
     * The message is shown to the caller as is; JdbcAttribute prefixes it with the attribute name.
     */
    public InvalidAttributeValueException(String message) {
        super(message);
    }
}
