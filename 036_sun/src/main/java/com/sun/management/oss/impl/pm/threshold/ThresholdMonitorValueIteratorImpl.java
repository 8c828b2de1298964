/*
 * Walks a fixed array of threshold monitor values from a moving position. getNext and
 * getNextThresholdMonitors share that position, so calls to either one advance both.
 */
package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.ManagedEntityValue;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValueIterator;

/**
 * Hands out the elements of an array, howMany at a time; an empty array once all are out.
 */
public class ThresholdMonitorValueIteratorImpl implements ThresholdMonitorValueIterator {
    private ThresholdMonitorValue[] elements;
    private int next = 0;

    public ThresholdMonitorValueIteratorImpl(ThresholdMonitorValue[] elements) {
        // A null array counts as empty. A given array is kept as is, not copied.
        this.elements = elements == null ? new ThresholdMonitorValue[0] : elements;
    }

    public ThresholdMonitorValue[] getNextThresholdMonitors(int howMany) {
        if (howMany < 0) {
            throw new IllegalArgumentException("howMany < 0");
        }
        // With 3 left and howMany 5, count is 3. With none left, count is 0 and an empty array
        // comes back.
        int count = Math.min(howMany, elements.length - next);
        ThresholdMonitorValue[] result = new ThresholdMonitorValue[count];
        System.arraycopy(elements, next, result, 0, count);
        next += count;
        return result;
    }

    public ManagedEntityValue[] getNext(int howMany) {
        // Array covariance lets the ThresholdMonitorValue array be returned as a
        // ManagedEntityValue array.
        return getNextThresholdMonitors(howMany);
    }

    public void remove() {
        elements = new ThresholdMonitorValue[0];
        next = 0;
    }
}
