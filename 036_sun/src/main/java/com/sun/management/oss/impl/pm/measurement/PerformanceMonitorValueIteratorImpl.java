/*
 * Pages through a PerformanceMonitorValue array that is held by reference, not copied. A cursor
 * counts the elements already handed out, and each call copies the next block into a new array.
 * getNext does the same, and remove ends the walk.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.ManagedEntityValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValueIterator;

/**
 * Hands out the elements of an array, howMany at a time; an empty array once all are out.
 */
public class PerformanceMonitorValueIteratorImpl implements PerformanceMonitorValueIterator {
    private PerformanceMonitorValue[] elements;
    private int next = 0;

    public PerformanceMonitorValueIteratorImpl(PerformanceMonitorValue[] elements) {
        this.elements = elements == null ? new PerformanceMonitorValue[0] : elements;
    }

    public PerformanceMonitorValue[] getNextPerformanceMonitors(int howMany) {
        if (howMany < 0) {
            throw new IllegalArgumentException("howMany < 0");
        }
        // Takes whichever is smaller, the number asked for or the number left. With five elements,
        // calls of 2 return 2, then 2, then 1, then 0; a call of 0 returns an empty array and
        // leaves the cursor where it is.
        int count = Math.min(howMany, elements.length - next);
        PerformanceMonitorValue[] result = new PerformanceMonitorValue[count];
        System.arraycopy(elements, next, result, 0, count);
        next += count;
        return result;
    }

    public ManagedEntityValue[] getNext(int howMany) {
        return getNextPerformanceMonitors(howMany);
    }

    public void remove() {
        elements = new PerformanceMonitorValue[0];
        next = 0;
    }
}
