/*
 * A serializable event with a settable application DN and event time, and a read-only event type
 * string.
 */
package com.sun.management.oss;

public interface Event extends java.io.Serializable {
    public String getApplicationDN() throws IllegalStateException;

    public void setApplicationDN(String value) throws IllegalArgumentException;

    public java.util.Date getEventTime() throws IllegalStateException;

    public void setEventTime(java.util.Date value) throws IllegalArgumentException;

    public String getEventType();
}
