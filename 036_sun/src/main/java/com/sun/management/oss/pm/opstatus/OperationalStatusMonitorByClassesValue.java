/*
 * Operational status monitor value that selects its observed objects by class name within a scope
 * object name; VALUE_TYPE holds this interface's qualified name.
 */
package com.sun.management.oss.pm.opstatus;

public interface OperationalStatusMonitorByClassesValue extends OperationalStatusMonitorValue {
    public static final String VALUE_TYPE = "com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByClassesValue";

    public String[] getObservedObjectClasses() throws IllegalStateException;

    public void setObservedObjectClasses(String[] value) throws IllegalArgumentException;

    public javax.management.ObjectName getScope() throws IllegalStateException;

    public void setScope(javax.management.ObjectName value) throws IllegalArgumentException;
}
