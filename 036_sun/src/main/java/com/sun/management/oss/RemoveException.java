/*
 * Checked exception for a failed removal, with or without a message.
 */
package com.sun.management.oss;

public class RemoveException extends Exception {

    public RemoveException() {
    }

    public RemoveException(String message) {
        super(message);
    }
}
