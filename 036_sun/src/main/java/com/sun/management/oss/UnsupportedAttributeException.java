package com.sun.management.oss;

public class UnsupportedAttributeException extends Exception {

    public UnsupportedAttributeException() {
    }

    public UnsupportedAttributeException(String message) {
        super(message);
    }
}
