/*
 * Holds six independent per-severity counters that JAXB binds field by field, written in the order
 * critical, major, minor, warning, indeterminate, cleared. Nothing here computes a total or checks
 * that a count is non-negative; each setter simply overwrites its counter.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The number of alarms in the list for each perceived severity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmCountsValue", propOrder = {
    "criticalCount",
    "majorCount",
    "minorCount",
    "warningCount",
    "indeterminateCount",
    "clearedCount"
})
public class JAXBAlarmCountsValue {

    // Primitive ints default to 0, so a count element missing on unmarshal reads as 0 and cannot
    // be told from a real zero; a document giving only criticalCount 3 yields 3 for critical and 0
    // for the other five.
    protected int criticalCount;
    protected int majorCount;
    protected int minorCount;
    protected int warningCount;
    protected int indeterminateCount;
    protected int clearedCount;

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
