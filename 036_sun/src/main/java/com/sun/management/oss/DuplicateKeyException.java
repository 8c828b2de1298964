/*
 * A kind of CreateException, so handlers written for CreateException also catch it.
 */
package com.sun.management.oss;

public class DuplicateKeyException extends CreateException {

    public DuplicateKeyException() {
    }

    public DuplicateKeyException(String message) {
        super(message);
    }
}
