/*
 * Performance monitor value that lists its observed objects by object name, together with the
 * attribute descriptors to measure on them.
 */
package com.sun.management.oss.pm.measurement;

public interface PerformanceMonitorByObjectsValue extends PerformanceMonitorValue {
    /**
     * The string is this interface's fully qualified name.
     */
    public static final String VALUE_TYPE = "com.sun.management.oss.pm.measurement.PerformanceMonitorByObjectsValue";

    public javax.management.ObjectName[] getObservedObjects() throws IllegalStateException;

    public void setObservedObjects(javax.management.ObjectName[] value) throws IllegalArgumentException;

    public PerformanceAttributeDescriptor[] getMeasurementAttributes() throws IllegalStateException;

    public void setMeasurementAttributes(PerformanceAttributeDescriptor[] value) throws IllegalArgumentException;
}
