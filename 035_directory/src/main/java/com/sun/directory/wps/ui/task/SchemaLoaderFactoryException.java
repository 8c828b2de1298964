/*
 * Reports a schema loader that could not be found or built, optionally carrying the underlying
 * cause.
 */
package com.sun.directory.wps.ui.task;

public class SchemaLoaderFactoryException extends SchemaException
{
    public SchemaLoaderFactoryException(String message)
    {
        super(message);
    }

    public SchemaLoaderFactoryException(Exception e, String message)
    {
        super(e, message);
    }
}
