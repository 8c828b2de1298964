/*
 * Names an event type together with its property names and property types.
 */
package com.sun.management.oss;

public interface EventPropertyDescriptor extends java.io.Serializable {
    public String getEventType();

    public String[] getPropertyNames();

    public String[] getPropertyTypes();
}
