/*
 * Alarm settings for a threshold crossing: alarm type and specific problem are strings, while
 * perceived severity and probable cause are short codes. It is serializable and cloneable, and
 * clone is declared to return Object.
 */
package com.sun.management.oss.pm.threshold;

public interface AlarmConfig extends java.io.Serializable, Cloneable {
    public String getAlarmType() throws IllegalStateException;

    public void setAlarmType(String value) throws IllegalArgumentException;

    public short getPerceivedSeverity() throws IllegalStateException;

    public void setPerceivedSeverity(short value) throws IllegalArgumentException;

    public short getProbableCause() throws IllegalStateException;

    public void setProbableCause(short value) throws IllegalArgumentException;

    public String getSpecificProblem() throws IllegalStateException;

    public void setSpecificProblem(String value) throws IllegalArgumentException;

    public Object clone();
}
