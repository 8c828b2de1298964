/*
 * Pages through an OperationalStatusMonitorValue array held by reference. A cursor counts the
 * elements already handed out, and each call copies the next block into a new array. getNext gives
 * the same result typed as ManagedEntityValue[], and remove ends the walk.
 */
package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.ManagedEntityValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValueIterator;

/**
 * Hands out the elements of an array, howMany at a time; an empty array once all are out.
 */
public class OperationalStatusMonitorValueIteratorImpl implements OperationalStatusMonitorValueIterator {
    private OperationalStatusMonitorValue[] elements;
    private int next = 0;

    public OperationalStatusMonitorValueIteratorImpl(OperationalStatusMonitorValue[] elements) {
        this.elements = elements == null ? new OperationalStatusMonitorValue[0] : elements;
    }

    public OperationalStatusMonitorValue[] getNextOperationalStatusMonitors(int howMany) {
        if (howMany < 0) {
            throw new IllegalArgumentException("howMany < 0");
        }
        // Takes the smaller of the number asked for and the number left. With four elements,
        // getNext(3) gives three, then one, then none.
        int count = Math.min(howMany, elements.length - next);
        OperationalStatusMonitorValue[] result = new OperationalStatusMonitorValue[count];
        System.arraycopy(elements, next, result, 0, count);
        next += count;
        return result;
    }

    public ManagedEntityValue[] getNext(int howMany) {
        return getNextOperationalStatusMonitors(howMany);
    }

    public void remove() {
        elements = new OperationalStatusMonitorValue[0];
        next = 0;
    }
}
