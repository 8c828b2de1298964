/*
 * Checked exception for a failed creation, with or without a message.
 */
package com.sun.management.oss;

public class CreateException extends Exception {

    public CreateException() {
    }

    public CreateException(String message) {
        super(message);
    }
}
