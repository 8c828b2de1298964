/*
 * Extends the operational status monitor value with an array of observed object names, stored as a
 * ninth attribute after the parent's eight.
 */
package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue;

public class OperationalStatusMonitorByObjectsValueImpl extends com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorValueImpl implements OperationalStatusMonitorByObjectsValue {
    private static final String[] ATTRIBUTE_NAMES = {
        "managedEntityKey", "measurementName", "granularityPeriod", "schedule", "state", "reportByFile", "reportByEvent", "reportFormat", "observedObjects"
    };

    public OperationalStatusMonitorByObjectsValueImpl() {
        // Passes the nine-name list through the parent's protected constructor; the first eight
        // names match those the parent's accessors use.
        super(ATTRIBUTE_NAMES);
    }

    public javax.management.ObjectName[] getObservedObjects() {
        return (javax.management.ObjectName[]) get("observedObjects");
    }

    public void setObservedObjects(javax.management.ObjectName[] value) {
        set("observedObjects", value);
    }

}
