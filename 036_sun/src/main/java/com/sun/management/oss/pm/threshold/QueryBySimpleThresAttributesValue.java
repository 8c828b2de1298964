/*
 * Query that matches simple threshold monitors by observable object names, threshold definitions
 * and an alarm configuration; QUERY_TYPE holds this interface's fully qualified name.
 */
package com.sun.management.oss.pm.threshold;

import com.sun.management.oss.QueryValue;

public interface QueryBySimpleThresAttributesValue extends QueryValue {
    public static final String QUERY_TYPE = "com.sun.management.oss.pm.threshold.QueryBySimpleThresAttributesValue";

    public javax.management.ObjectName[] getObservableObjects() throws IllegalStateException;

    public void setObservableObjects(javax.management.ObjectName[] value) throws IllegalArgumentException;

    public ThresholdDefinition[] getThresholdDefinitions() throws IllegalStateException;

    public void setThresholdDefinitions(ThresholdDefinition[] value) throws IllegalArgumentException;

    public AlarmConfig getAlarmConfig() throws IllegalStateException;

    public void setAlarmConfig(AlarmConfig value) throws IllegalArgumentException;
}
