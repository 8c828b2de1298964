/*
 * Checked exception for schema errors, optionally wrapping the underlying cause.
 */
package com.sun.directory.wps.ui.task;

public class SchemaException extends Exception {
    public SchemaException(String message) {
        super( message );
    }
    
    /**
     * Takes the cause first, unlike Exception's message-then-cause order.
     */
    public SchemaException( Exception cause, String message ) {
        super( message, cause );
    }
}
