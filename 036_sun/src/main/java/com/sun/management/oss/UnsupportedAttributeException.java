/*
 * Unchecked exception that records the name of the attribute that was not supported.
 */
package com.sun.management.oss;

public class UnsupportedAttributeException extends RuntimeException {
    private String attributeName;

    public UnsupportedAttributeException() {
    }

    public UnsupportedAttributeException(String attributeName) {
        super("Unsupported attribute: " + attributeName);
        // Kept so callers can read the name back; the no-argument constructor leaves both the name
        // and the message null.
        this.attributeName = attributeName;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
