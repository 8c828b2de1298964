/*
 * SchemaException subtype declared by SchemaLoader's load methods, with matching message and cause
 * constructors.
 */
package com.sun.directory.wps.ui.task;

public class SchemaLoaderException extends SchemaException {
    public SchemaLoaderException(String message) {
        super( message );
    }

    public SchemaLoaderException(Exception cause, String message) {
        super( cause, message );
    }
}
