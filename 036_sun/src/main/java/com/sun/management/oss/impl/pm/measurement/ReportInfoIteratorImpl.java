/*
 * Pages through a ReportInfo array held by reference, advancing a cursor by the number of elements
 * each call copies out. remove drops the array, so later calls return empty arrays.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.pm.measurement.ReportInfo;
import com.sun.management.oss.pm.measurement.ReportInfoIterator;

/**
 * Hands out the elements of an array, howMany at a time; an empty array once all are out.
 */
public class ReportInfoIteratorImpl implements ReportInfoIterator {
    private ReportInfo[] elements;
    private int next = 0;

    public ReportInfoIteratorImpl(ReportInfo[] elements) {
        this.elements = elements == null ? new ReportInfo[0] : elements;
    }

    public ReportInfo[] getNext(int howMany) {
        if (howMany < 0) {
            throw new IllegalArgumentException("howMany < 0");
        }
        // With three elements, getNext(2) returns two, then one, then none.
        int count = Math.min(howMany, elements.length - next);
        ReportInfo[] result = new ReportInfo[count];
        System.arraycopy(elements, next, result, 0, count);
        next += count;
        return result;
    }

    public void remove() {
        elements = new ReportInfo[0];
        next = 0;
    }
}
