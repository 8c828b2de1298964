/*
 * Performance monitor value that picks its observed objects by class name within a scope object
 * name, together with the attribute descriptors to measure.
 */
package com.sun.management.oss.pm.measurement;

public interface PerformanceMonitorByClassesValue extends PerformanceMonitorValue {
    /**
     * VALUE_TYPE holds this interface's fully qualified name as a string.
     */
    public static final String VALUE_TYPE = "com.sun.management.oss.pm.measurement.PerformanceMonitorByClassesValue";

    public String[] getObservedObjectClasses() throws IllegalStateException;

    public void setObservedObjectClasses(String[] value) throws IllegalArgumentException;

    public javax.management.ObjectName getScope() throws IllegalStateException;

    public void setScope(javax.management.ObjectName value) throws IllegalArgumentException;

    public PerformanceAttributeDescriptor[] getMeasurementAttributes() throws IllegalStateException;

    public void setMeasurementAttributes(PerformanceAttributeDescriptor[] value) throws IllegalArgumentException;
}
