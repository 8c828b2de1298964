/*
 * Declares a query that selects alarms by filterable attributes. These are acknowledgement state,
 * alarm type, managed object class and instance, perceived severity and a time constraint. Being a
 * QueryValue, it can be passed in the QueryValue arrays that JVTAlarmMonitorSession's query
 * methods take.
 */
package com.sun.management.oss.fm.monitor;

import com.sun.management.oss.QueryValue;

public interface QueryByFilterableAttributesValue extends QueryValue {
    /**
     * Equals the interface's own fully qualified name, the same scheme the EVENT_TYPE_VALUE
     * constants use.
     */
    public static final String QUERY_TYPE = "com.sun.management.oss.fm.monitor.QueryByFilterableAttributesValue";

    public int getAlarmAckState() throws IllegalStateException;

    public void setAlarmAckState(int value) throws IllegalArgumentException;

    public String getAlarmType() throws IllegalStateException;

    public void setAlarmType(String value) throws IllegalArgumentException;

    public String getManagedObjectClass() throws IllegalStateException;

    public void setManagedObjectClass(String value) throws IllegalArgumentException;

    public javax.management.ObjectName getManagedObjectInstance() throws IllegalStateException;

    public void setManagedObjectInstance(javax.management.ObjectName value) throws IllegalArgumentException;

    /**
     * A short, the same type as the PerceivedSeverity codes, which run from INDETERMINATE 1 to
     * CLEARED 6.
     */
    public short getPerceivedSeverity() throws IllegalStateException;

    public void setPerceivedSeverity(short value) throws IllegalArgumentException;

    public java.util.Date getTimeConstraint() throws IllegalStateException;

    public void setTimeConstraint(java.util.Date value) throws IllegalArgumentException;
}
