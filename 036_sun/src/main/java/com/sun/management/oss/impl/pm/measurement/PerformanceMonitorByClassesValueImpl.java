/*
 * A performance monitor that targets whole object classes within a scope. It extends the base
 * monitor's attribute list with observed classes, a scope and measurement attributes, all kept in
 * the inherited name-keyed store.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByClassesValue;

public class PerformanceMonitorByClassesValueImpl extends com.sun.management.oss.impl.pm.measurement.PerformanceMonitorValueImpl implements PerformanceMonitorByClassesValue {
    /**
     * This repeats the base monitor's nine names and adds three, because the protected superclass
     * constructor takes the full list and does not add the base names itself.
     */
    private static final String[] ATTRIBUTE_NAMES = {
        "managedEntityKey", "measurementName", "granularityPeriod", "reportingPeriod", "schedule", "state", "reportByFile", "reportByEvent", "reportFormat", "observableObjectClasses", "scope", "measurementAttributes"
    };

    public PerformanceMonitorByClassesValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    public String[] getObservedObjectClasses() {
        // The store key is "observableObjectClasses", while the accessors say "Observed", so code
        // that reads the store directly has to use the key as written here.
        return (String[]) get("observableObjectClasses");
    }

    public void setObservedObjectClasses(String[] value) {
        set("observableObjectClasses", value);
    }

    public javax.management.ObjectName getScope() {
        return (javax.management.ObjectName) get("scope");
    }

    public void setScope(javax.management.ObjectName value) {
        set("scope", value);
    }

    /**
     * Returns null until setMeasurementAttributes has been called; the array is returned as it was
     * stored.
     */
    public PerformanceAttributeDescriptor[] getMeasurementAttributes() {
        return (PerformanceAttributeDescriptor[]) get("measurementAttributes");
    }

    public void setMeasurementAttributes(PerformanceAttributeDescriptor[] value) {
        set("measurementAttributes", value);
    }

}
