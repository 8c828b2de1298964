/*
 * Holds six alarm counts, one per perceived severity, as plain int fields with getters and
 * setters. No checks are made, so negative values are stored as given.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AlarmCountsValue;

public class AlarmCountsValueImpl implements AlarmCountsValue {
    /**
     * The field order differs from the constructor's parameter order, so match arguments by name.
     */
    private int criticalCount;
    private int majorCount;
    private int minorCount;
    private int warningCount;
    private int indeterminateCount;
    private int clearedCount;

    /**
     * Leaves all six counts at zero.
     */
    public AlarmCountsValueImpl() {
    }

    /**
     * Takes counts in PerceivedSeverity code order, not field order: indeterminate 1, critical 2,
     * major 3, minor 4, warning 5, cleared 6. For example, (0, 2, 1, 0, 0, 0) gives criticalCount
     * 2 and majorCount 1.
     */
    public AlarmCountsValueImpl(int indeterminateCount, int criticalCount, int majorCount,
                                int minorCount, int warningCount, int clearedCount) {
        this.indeterminateCount = indeterminateCount;
        this.criticalCount = criticalCount;
        this.majorCount = majorCount;
        this.minorCount = minorCount;
        this.warningCount = warningCount;
        this.clearedCount = clearedCount;
    }

    public int getCriticalCount() {
        return criticalCount;
    }

    public void setCriticalCount(int value) {
        this.criticalCount = value;
    }

    public int getMajorCount() {
        return majorCount;
    }

    public void setMajorCount(int value) {
        this.majorCount = value;
    }

    public int getMinorCount() {
        return minorCount;
    }

    public void setMinorCount(int value) {
        this.minorCount = value;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public void setWarningCount(int value) {
        this.warningCount = value;
    }

    public int getIndeterminateCount() {
        return indeterminateCount;
    }

    public void setIndeterminateCount(int value) {
        this.indeterminateCount = value;
    }

    public int getClearedCount() {
        return clearedCount;
    }

    public void setClearedCount(int value) {
        this.clearedCount = value;
    }
}
