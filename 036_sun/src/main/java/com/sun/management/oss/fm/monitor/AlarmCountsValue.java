/*
 * A serializable set of alarm counts, one per severity: critical, major, minor, warning,
 * indeterminate and cleared. Each count has an int getter and setter. The getters declare
 * IllegalStateException and the setters IllegalArgumentException, and the conditions for both are
 * left to implementations.
 */
package com.sun.management.oss.fm.monitor;

public interface AlarmCountsValue extends java.io.Serializable {
    public int getCriticalCount() throws IllegalStateException;

    public void setCriticalCount(int value) throws IllegalArgumentException;

    public int getMajorCount() throws IllegalStateException;

    public void setMajorCount(int value) throws IllegalArgumentException;

    public int getMinorCount() throws IllegalStateException;

    public void setMinorCount(int value) throws IllegalArgumentException;

    public int getWarningCount() throws IllegalStateException;

    public void setWarningCount(int value) throws IllegalArgumentException;

    public int getIndeterminateCount() throws IllegalStateException;

    public void setIndeterminateCount(int value) throws IllegalArgumentException;

    public int getClearedCount() throws IllegalStateException;

    public void setClearedCount(int value) throws IllegalArgumentException;
}
