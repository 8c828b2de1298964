/*
 * A performance monitor that targets specific objects named by JMX ObjectName. It adds observed
 * objects and measurement attributes to the base monitor's attributes in the inherited name-keyed
 * store.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByObjectsValue;

public class PerformanceMonitorByObjectsValueImpl extends com.sun.management.oss.impl.pm.measurement.PerformanceMonitorValueImpl implements PerformanceMonitorByObjectsValue {
    /**
     * The base monitor's nine names are repeated here in front of the two added ones, since the
     * superclass constructor uses only the list it is given.
     */
    private static final String[] ATTRIBUTE_NAMES = {
        "managedEntityKey", "measurementName", "granularityPeriod", "reportingPeriod", "schedule", "state", "reportByFile", "reportByEvent", "reportFormat", "observedObjects", "measurementAttributes"
    };

    public PerformanceMonitorByObjectsValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    public javax.management.ObjectName[] getObservedObjects() {
        return (javax.management.ObjectName[]) get("observedObjects");
    }

    /**
     * The array is stored as given, so an empty array and null are both kept exactly as passed.
     */
    public void setObservedObjects(javax.management.ObjectName[] value) {
        set("observedObjects", value);
    }

    public PerformanceAttributeDescriptor[] getMeasurementAttributes() {
        return (PerformanceAttributeDescriptor[]) get("measurementAttributes");
    }

    public void setMeasurementAttributes(PerformanceAttributeDescriptor[] value) {
        set("measurementAttributes", value);
    }

}
