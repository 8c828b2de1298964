/*
 * Operational status monitor value that lists its observed objects by object name; VALUE_TYPE
 * holds this interface's qualified name.
 */
package com.sun.management.oss.pm.opstatus;

public interface OperationalStatusMonitorByObjectsValue extends OperationalStatusMonitorValue {
    public static final String VALUE_TYPE = "com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue";

    public javax.management.ObjectName[] getObservedObjects() throws IllegalStateException;

    public void setObservedObjects(javax.management.ObjectName[] value) throws IllegalArgumentException;
}
