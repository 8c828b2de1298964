/*
 * Builds the name and type lists once, in the constructor, by appending the event's own entries
 * after the five shared ones, so index i of one list pairs with index i of the other. Both getters
 * return copies, so callers cannot change the stored lists.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.EventPropertyDescriptor;

/**
 * Describes an event type by its name and the names and types of its properties: those of
 * every IRP event, then the event's own.
 */
public class PmIRPEventPropertyDescriptorImpl implements EventPropertyDescriptor {
    private static final String[] IRP_NAMES = {
        "applicationDN", "eventTime", "managedObjectClass", "managedObjectInstance", "notificationId"
    };
    private static final String[] IRP_TYPES = {
        "java.lang.String", "java.util.Date", "java.lang.String", "javax.management.ObjectName", "java.lang.String"
    };
    private final String eventType;
    private final String[] names;
    private final String[] types;

    protected PmIRPEventPropertyDescriptorImpl(String eventType, String[] names, String[] types) {
        this.eventType = eventType;
        // Null names or types throw NullPointerException here. The two lists pair by index, so
        // callers pass arrays of equal length. One extra name gives six entries, with the extra
        // one at index 5.
        this.names = new String[IRP_NAMES.length + names.length];
        this.types = new String[IRP_TYPES.length + types.length];
        System.arraycopy(IRP_NAMES, 0, this.names, 0, IRP_NAMES.length);
        System.arraycopy(names, 0, this.names, IRP_NAMES.length, names.length);
        System.arraycopy(IRP_TYPES, 0, this.types, 0, IRP_TYPES.length);
        System.arraycopy(types, 0, this.types, IRP_TYPES.length, types.length);
    }

    public String getEventType() {
        return eventType;
    }

    public String[] getPropertyNames() {
        return (String[]) names.clone();
    }

    public String[] getPropertyTypes() {
        return (String[]) types.clone();
    }
}
