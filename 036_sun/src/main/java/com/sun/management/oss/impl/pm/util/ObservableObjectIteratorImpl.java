package com.sun.management.oss.impl.pm.util;

import javax.management.ObjectName;
import com.sun.management.oss.pm.util.ObservableObjectIterator;

/**
 * Hands out the elements of an array, howMany at a time; an empty array once all are out.
 */
public class ObservableObjectIteratorImpl implements ObservableObjectIterator {
    /**
     * Never null after construction, since null is replaced by an empty array.
     */
    private ObjectName[] elements;
    private int next = 0;

    public ObservableObjectIteratorImpl(ObjectName[] elements) {
        this.elements = elements == null ? new ObjectName[0] : elements;
    }

    public ObjectName[] getNext(int howMany) {
        if (howMany < 0) {
            throw new IllegalArgumentException("howMany < 0");
        }
        // Example: with 4 names, next at 1 and howMany 2, count is 2 and next becomes 3.
        int count = Math.min(howMany, elements.length - next);
        ObjectName[] result = new ObjectName[count];
        System.arraycopy(elements, next, result, 0, count);
        next += count;
        return result;
    }

    /**
     * Drops every remaining name, so later calls return empty arrays.
     */
    public void remove() {
        elements = new ObjectName[0];
        next = 0;
    }
}
