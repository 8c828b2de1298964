/*
 * Daily time windows given as arrays of start Calendars and stop Calendars, with an isActive
 * check; the interface is serializable and cloneable.
 */
package com.sun.management.oss.pm.util;

public interface DailySchedule extends java.io.Serializable, Cloneable {
    public java.util.Calendar[] getStartTimes() throws IllegalStateException;

    public void setStartTimes(java.util.Calendar[] value) throws IllegalArgumentException;

    public java.util.Calendar[] getStopTimes() throws IllegalStateException;

    public void setStopTimes(java.util.Calendar[] value) throws IllegalArgumentException;

    public boolean isActive();

    public Object clone();
}
