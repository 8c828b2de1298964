/*
 * Extends the operational status monitor value with the object classes to observe and a scope
 * name, stored as two attributes after the parent's eight.
 */
package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByClassesValue;

public class OperationalStatusMonitorByClassesValueImpl extends com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorValueImpl implements OperationalStatusMonitorByClassesValue {
    private static final String[] ATTRIBUTE_NAMES = {
        "managedEntityKey", "measurementName", "granularityPeriod", "schedule", "state", "reportByFile", "reportByEvent", "reportFormat", "observableObjectClasses", "scope"
    };

    public OperationalStatusMonitorByClassesValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    /**
     * Reads and writes the attribute named observableObjectClasses. The accessor name and the
     * attribute name differ, so lookups by attribute name must use observableObjectClasses.
     */
    public String[] getObservedObjectClasses() {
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

}
