package com.sun.management.oss.fm.monitor;

public interface NotifyNewAlarmEvent extends AlarmEvent {
    public AttributeValue[] getMonitoredAttributes() throws IllegalStateException;

    public void setMonitoredAttributes(AttributeValue[] value) throws IllegalArgumentException;

    public ThresholdInfoType getThresholdInfo() throws IllegalStateException;

    public void setThresholdInfo(ThresholdInfoType value) throws IllegalArgumentException;

    public AttributeValue makeAttributeValue();

    public ThresholdInfoType makeThresholdInfoType();
}
