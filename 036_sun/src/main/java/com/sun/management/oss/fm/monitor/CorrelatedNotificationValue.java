/*
 * Declares a serializable, cloneable link from one managed object instance, named by a JMX
 * ObjectName, to the ids of notifications correlated with it.
 */
package com.sun.management.oss.fm.monitor;

public interface CorrelatedNotificationValue extends java.io.Serializable, Cloneable {
    public javax.management.ObjectName getManagedObjectInstance() throws IllegalStateException;

    public void setManagedObjectInstance(javax.management.ObjectName value) throws IllegalArgumentException;

    public String[] getNotificationIds() throws IllegalStateException;

    public void setNotificationIds(String[] value) throws IllegalArgumentException;
}
