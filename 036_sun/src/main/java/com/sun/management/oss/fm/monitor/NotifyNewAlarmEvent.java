/*
 * Declares the event raised for a new alarm. On top of AlarmEvent it adds monitored attribute
 * values, threshold details, free-text fields, backup status and object, correlated notifications
 * and attribute changes. The two make methods supply the event's own AttributeValue and
 * ThresholdInfoType objects, which a caller fills and passes to the matching setters. Getters
 * declare IllegalStateException and setters declare IllegalArgumentException.
 */
package com.sun.management.oss.fm.monitor;

public interface NotifyNewAlarmEvent extends AlarmEvent {
    public AttributeValue[] getMonitoredAttributes() throws IllegalStateException;

    public void setMonitoredAttributes(AttributeValue[] value) throws IllegalArgumentException;

    public ThresholdInfoType getThresholdInfo() throws IllegalStateException;

    public void setThresholdInfo(ThresholdInfoType value) throws IllegalArgumentException;

    public AttributeValue makeAttributeValue();

    public ThresholdInfoType makeThresholdInfoType();

    public String getAdditionalText() throws IllegalStateException;

    public void setAdditionalText(String value) throws IllegalArgumentException;

    public String getProposedRepairActions() throws IllegalStateException;

    public void setProposedRepairActions(String value) throws IllegalArgumentException;

    public String getTrendIndication() throws IllegalStateException;

    public void setTrendIndication(String value) throws IllegalArgumentException;

    /**
     * A boxed Boolean, so unlike a boolean it can also be null.
     */
    public Boolean getBackedUpStatus() throws IllegalStateException;

    public void setBackedUpStatus(Boolean value) throws IllegalArgumentException;

    public String getBackUpObject() throws IllegalStateException;

    public void setBackUpObject(String value) throws IllegalArgumentException;

    /**
     * The same accessor pair as NotifyClearedAlarmEvent, but this interface has no make method for
     * the element type.
     */
    public CorrelatedNotificationValue[] getCorrelatedNotifications() throws IllegalStateException;

    public void setCorrelatedNotifications(CorrelatedNotificationValue[] value) throws IllegalArgumentException;

    public AttributeValueChange[] getAttributeChanges() throws IllegalStateException;

    public void setAttributeChanges(AttributeValueChange[] value) throws IllegalArgumentException;
}
