/*
 * A checked exception, unlike java.lang.UnsupportedOperationException with the same simple name,
 * which is unchecked.
 */
package com.sun.management.oss;

public class UnsupportedOperationException extends Exception {

    public UnsupportedOperationException() {
    }

    public UnsupportedOperationException(String message) {
        super(message);
    }
}
