/*
 * Checked exception for a failed lookup, with or without a message.
 */
package com.sun.management.oss;

public class FinderException extends Exception {

    public FinderException() {
    }

    public FinderException(String message) {
        super(message);
    }
}
