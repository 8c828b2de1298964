/*
 * Declares a serializable, cloneable description of the threshold behind an alarm. It holds the
 * ThresholdDefinition, the observed object as a JMX ObjectName, the observed value as an Object,
 * and the arm time. NotifyNewAlarmEvent carries one and can make one.
 */
package com.sun.management.oss.fm.monitor;

import com.sun.management.oss.pm.threshold.ThresholdDefinition;

public interface ThresholdInfoType extends java.io.Serializable, Cloneable {
    public java.util.Date getArmTime() throws IllegalStateException;

    public void setArmTime(java.util.Date value) throws IllegalArgumentException;

    public javax.management.ObjectName getObservedObject() throws IllegalStateException;

    public void setObservedObject(javax.management.ObjectName value) throws IllegalArgumentException;

    /**
     * Untyped, so nothing here ties the observed value to the threshold definition's type.
     */
    public Object getObservedValue() throws IllegalStateException;

    public void setObservedValue(Object value) throws IllegalArgumentException;

    public com.sun.management.oss.pm.threshold.ThresholdDefinition getThresholdDefinition() throws IllegalStateException;

    public void setThresholdDefinition(com.sun.management.oss.pm.threshold.ThresholdDefinition value) throws IllegalArgumentException;
}
