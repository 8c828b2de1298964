package com.sun.web.search.taglibs.util;

import java.lang.reflect.Array;

/**
 * Iteration over the elements of an array. A value that is not an array
 * is iterated over as a single element, and null as no elements.
 */
public class ArrayIteration implements IterationSupport
{
    private Object array;
    private int length;
    private int index = 0;

    public ArrayIteration( Object value )
    {
        // For null, array stays null, so getNext must not be called.
        if ( null == value )
            length = 0;
        else if ( value.getClass().isArray() )
            {
                array = value;
                // Primitive arrays work too; Array.get boxes their elements.
                length = Array.getLength( value );
            }
        else
            {
                // Wrapping the single value lets getNext use Array.get in every case.
                array = new Object[] { value };
                length = 1;
            }
    }

    public boolean hasNext()
    {
        return index < length;
    }

    public Object getNext()
    {
        // Past the end, Array.get throws ArrayIndexOutOfBoundsException.
        return Array.get( array, index++ );
    }

    public int getLength()
    {
        return length;
    }

    public void setFirst()
    {
        index = 0;
    }
}
