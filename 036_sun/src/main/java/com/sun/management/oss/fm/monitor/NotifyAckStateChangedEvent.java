/*
 * Declares the event sent when an alarm's acknowledgement state changes. It adds the new state as
 * an int, plus the time and the user and system ids of the change.
 */
package com.sun.management.oss.fm.monitor;

public interface NotifyAckStateChangedEvent extends AlarmEvent {
    public String getAckSystemId() throws IllegalStateException;

    public void setAckSystemId(String value) throws IllegalArgumentException;

    public java.util.Date getAckTime() throws IllegalStateException;

    public void setAckTime(java.util.Date value) throws IllegalArgumentException;

    public String getAckUserId() throws IllegalStateException;

    public void setAckUserId(String value) throws IllegalArgumentException;

    /**
     * A bare int code; no constants for its values are declared in this package's shown code.
     */
    public int getAlarmAckState() throws IllegalStateException;

    public void setAlarmAckState(int value) throws IllegalArgumentException;
}
