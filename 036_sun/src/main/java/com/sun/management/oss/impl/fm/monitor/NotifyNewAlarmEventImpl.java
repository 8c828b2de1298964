/*
 * A new-alarm event, the richest event here. It adds monitored attributes, threshold details, text
 * fields, backup details, correlated notifications and attribute changes to the inherited
 * alarm-event attributes, and keeps them all in the superclass's name-keyed store. Factory methods
 * build empty holders for the nested values, which the caller fills and then stores through the
 * matching setters.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AttributeValue;
import com.sun.management.oss.fm.monitor.AttributeValueChange;
import com.sun.management.oss.fm.monitor.CorrelatedNotificationValue;
import com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent;
import com.sun.management.oss.fm.monitor.ThresholdInfoType;

public class NotifyNewAlarmEventImpl extends AlarmEventImpl implements NotifyNewAlarmEvent {
    /**
     * Each string here is the key its accessor pair uses; get and set use the literal strings
     * rather than these array entries, so the two have to be kept the same by hand.
     */
    private static final String[] OWN_NAMES = {
        "monitoredAttributes", "thresholdInfo", "additionalText", "proposedRepairActions", "trendIndication", "backedUpStatus", "backUpObject", "correlatedNotifications", "attributeChanges"
    };

    public NotifyNewAlarmEventImpl() {
        // The inherited names come first, followed by OWN_NAMES, so the store accepts both groups.
        super(concat(ATTRIBUTE_NAMES, OWN_NAMES));
    }

    public AttributeValue[] getMonitoredAttributes() {
        return (AttributeValue[]) get("monitoredAttributes");
    }

    public void setMonitoredAttributes(AttributeValue[] value) {
        set("monitoredAttributes", value);
    }

    public ThresholdInfoType getThresholdInfo() {
        // The cast matches setThresholdInfo, and the result is null when nothing was set.
        return (ThresholdInfoType) get("thresholdInfo");
    }

    public void setThresholdInfo(ThresholdInfoType value) {
        set("thresholdInfo", value);
    }

    public String getEventType() {
        return com.sun.management.oss.fm.monitor.NotifyNewAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;
    }

    /**
     * Returns a new AttributeValueImpl that is not attached to this event; to keep it, put it in
     * an array and pass that to setMonitoredAttributes.
     */
    public AttributeValue makeAttributeValue() {
        return new com.sun.management.oss.impl.fm.monitor.AttributeValueImpl();
    }

    /**
     * Like makeAttributeValue, the new holder stays detached until it is passed to
     * setThresholdInfo.
     */
    public ThresholdInfoType makeThresholdInfoType() {
        return new com.sun.management.oss.impl.fm.monitor.ThresholdInfoTypeImpl();
    }

    public String getAdditionalText() {
        return (String) get("additionalText");
    }

    public void setAdditionalText(String value) {
        set("additionalText", value);
    }

    public String getProposedRepairActions() {
        return (String) get("proposedRepairActions");
    }

    public void setProposedRepairActions(String value) {
        set("proposedRepairActions", value);
    }

    public String getTrendIndication() {
        return (String) get("trendIndication");
    }

    public void setTrendIndication(String value) {
        set("trendIndication", value);
    }

    /**
     * The value stays a boxed Boolean, so an unset status comes back as null rather than false,
     * unlike the int getters that turn null into 0.
     */
    public Boolean getBackedUpStatus() {
        return (Boolean) get("backedUpStatus");
    }

    public void setBackedUpStatus(Boolean value) {
        set("backedUpStatus", value);
    }

    public String getBackUpObject() {
        return (String) get("backUpObject");
    }

    public void setBackUpObject(String value) {
        set("backUpObject", value);
    }

    /**
     * A separate slot from the cleared-alarm event's field of the same name, though it is stored
     * under the same key string.
     */
    public CorrelatedNotificationValue[] getCorrelatedNotifications() {
        return (CorrelatedNotificationValue[]) get("correlatedNotifications");
    }

    public void setCorrelatedNotifications(CorrelatedNotificationValue[] value) {
        set("correlatedNotifications", value);
    }

    public AttributeValueChange[] getAttributeChanges() {
        return (AttributeValueChange[]) get("attributeChanges");
    }

    public void setAttributeChanges(AttributeValueChange[] value) {
        set("attributeChanges", value);
    }
}
