package com.sun.management.oss.impl.pm.util;

import com.sun.management.oss.pm.util.ObservableObjectClassIterator;

/**
 * Hands out the elements of an array, howMany at a time; an empty array once all are out.
 */
public class ObservableObjectClassIteratorImpl implements ObservableObjectClassIterator {
    /**
     * Never null after construction, since null is replaced by an empty array.
     */
    private String[] elements;
    private int next = 0;

    public ObservableObjectClassIteratorImpl(String[] elements) {
        this.elements = elements == null ? new String[0] : elements;
    }

    public String[] getNext(int howMany) {
        if (howMany < 0) {
            throw new IllegalArgumentException("howMany < 0");
        }
        // Example: with 3 names, next at 2 and howMany 5, count is 1. Later calls get 0.
        int count = Math.min(howMany, elements.length - next);
        String[] result = new String[count];
        System.arraycopy(elements, next, result, 0, count);
        next += count;
        return result;
    }

    /**
     * Drops every remaining name, so later calls return empty arrays.
     */
    public void remove() {
        elements = new String[0];
        next = 0;
    }
}
