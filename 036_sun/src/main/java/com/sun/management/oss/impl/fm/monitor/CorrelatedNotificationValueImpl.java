/*
 * Pairs a managed object instance's JMX ObjectName with the ids of notifications that are
 * correlated with it. Both parts are stored exactly as given, with no checks.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.CorrelatedNotificationValue;

public class CorrelatedNotificationValueImpl implements CorrelatedNotificationValue {
    private javax.management.ObjectName managedObjectInstance;
    private String[] notificationIds;

    public javax.management.ObjectName getManagedObjectInstance() {
        return managedObjectInstance;
    }

    public void setManagedObjectInstance(javax.management.ObjectName value) {
        this.managedObjectInstance = value;
    }

    public String[] getNotificationIds() {
        return notificationIds;
    }

    /**
     * The array is kept by reference, so changing it after the call changes what
     * getNotificationIds returns.
     */
    public void setNotificationIds(String[] value) {
        this.notificationIds = value;
    }
}
