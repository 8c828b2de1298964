package com.sun.directory.slapy.context;

import java.util.Vector;

/**
 * This class defines the SlapyException related to the properties.
 */
    public class PropertyException
    extends SlapyException
{
    /**
     * Constructs a PropertyException with the specifed detail message.
     *
     * @param msg detail message
     */
    public PropertyException(String msg)
    {
        // Each constructor only forwards to the matching SlapyException constructor, so the id and
        // name semantics are the ones defined there.
        super(msg);
    }

    /**
     * Constructs a PropertyException wrapping the given exception.
     *
     * @param exception the wrapped exception
     */
    public PropertyException(Exception exception)
    {
        super(exception);
    }

    /**
     * Constructs a PropertyException for the given exception id and property names.
     *
     * @param exceptionId exception id
     * @param propertyKeyNames property names
     */
    public PropertyException(int exceptionId, Vector propertyKeyNames)
    {
        // All the given property names are reported under the single exception id.
        super(exceptionId, propertyKeyNames);
    }

    /**
     * Constructs a PropertyException for the given exception id and property name.
     *
     * @param exceptionId exception id
     * @param propertyKeyName property name
     */
    public PropertyException(int exceptionId, String propertyKeyName)
    {
        super(exceptionId, propertyKeyName);
    }
}
