/*
 * Checked exception for an object that is not found, with an optional message.
 */
package com.sun.management.oss;

public class ObjectNotFoundException extends Exception {

    public ObjectNotFoundException() {
    }

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
