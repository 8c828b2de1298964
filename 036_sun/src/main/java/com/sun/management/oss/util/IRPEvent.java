package com.sun.management.oss.util;

import com.sun.management.oss.AttributeAccess;
import com.sun.management.oss.Event;

import javax.management.ObjectName;

/**
 * Event carrying IRP notification attributes.
 */
public interface IRPEvent extends Event, AttributeAccess {
    
    /** Name of applicationDN attribute */
    public static final String APPLICATION_DN = "applicationDN";
    
    /** Name of eventTime attribute */
    public static final String EVENT_TIME = "eventTime";
    
    /** Name of managedObjectClass attribute */
    public static final String MANAGED_OBJECT_CLASS = "managedObjectClass";
    
    /** Name of managedObjectInstance attribute */
    public static final String MANAGED_OBJECT_INSTANCE = "managedObjectInstance";
    
    /** Name of notificationId attribute */
    public static final String NOTIFICATION_ID = "notificationId";
    
    /**
     * Gets the managedObjectClass attribute.
     */
    public String getManagedObjectClass() throws IllegalStateException;
    
    /**
     * Sets the managedObjectClass attribute.
     */
    public void setManagedObjectClass(String managedObjectClass) throws IllegalArgumentException;
    
    /**
     * Gets the managedObjectInstance attribute.
     */
    public ObjectName getManagedObjectInstance() throws IllegalStateException;
    
    /**
     * Sets the managedObjectInstance attribute.
     */
    public void setManagedObjectInstance(ObjectName managedObjectInstance) throws IllegalArgumentException;
    
    /**
     * Gets the notificationId attribute.
     */
    public String getNotificationId() throws IllegalStateException;
    
    /**
     * Sets the notificationId attribute.
     */
    public void setNotificationId(String notificationId) throws IllegalArgumentException;
}
