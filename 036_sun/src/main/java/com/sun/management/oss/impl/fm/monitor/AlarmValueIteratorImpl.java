/*
 * Hands out a fixed array of alarm values in batches. A cursor moves past each entry once it is
 * returned, so entries come out in array order and only once, and an iterator that has run out
 * returns empty arrays.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.ManagedEntityValue;
import com.sun.management.oss.fm.monitor.AlarmValue;
import com.sun.management.oss.fm.monitor.AlarmValueIterator;

/**
 * Hands out the elements of an array, howMany at a time; an empty array once all are out.
 */
public class AlarmValueIteratorImpl implements AlarmValueIterator {
    private AlarmValue[] elements;
    private int next = 0;

    public AlarmValueIteratorImpl(AlarmValue[] elements) {
        // Mapping null to an empty array means the arithmetic in getNextAlarmValues never
        // dereferences null.
        this.elements = elements == null ? new AlarmValue[0] : elements;
    }

    public AlarmValue[] getNextAlarmValues(int howMany) {
        if (howMany < 0) {
            throw new IllegalArgumentException("howMany < 0");
        }
        // The batch is capped by what remains: with 5 elements, next at 3 and howMany 4, count is
        // min(4, 2) = 2, so indices 3 and 4 are copied and next becomes 5.
        int count = Math.min(howMany, elements.length - next);
        AlarmValue[] result = new AlarmValue[count];
        System.arraycopy(elements, next, result, 0, count);
        next += count;
        return result;
    }

    public ManagedEntityValue[] getNext(int howMany) {
        return getNextAlarmValues(howMany);
    }

    /**
     * Drops every remaining element rather than only the last batch, so later calls return empty
     * arrays.
     */
    public void remove() {
        elements = new AlarmValue[0];
        next = 0;
    }
}
