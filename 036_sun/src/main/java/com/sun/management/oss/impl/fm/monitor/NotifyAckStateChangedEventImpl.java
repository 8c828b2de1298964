/*
 * An acknowledgement-state event. It adds the acknowledging system, time, user and state to the
 * inherited alarm-event attributes and keeps them all in the superclass's name-keyed store through
 * get and set. getEventType returns the ack-state descriptor's constant, not a stored value.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.NotifyAckStateChangedEvent;

public class NotifyAckStateChangedEventImpl extends AlarmEventImpl implements NotifyAckStateChangedEvent {
    /**
     * These keys are the exact strings the accessors below pass to get and set, so renaming one
     * here means renaming it there too.
     */
    private static final String[] OWN_NAMES = {
        "ackSystemId", "ackTime", "ackUserId", "alarmAckState"
    };

    public NotifyAckStateChangedEventImpl() {
        // Appends OWN_NAMES to the inherited ATTRIBUTE_NAMES so that the superclass knows both
        // sets of keys.
        super(concat(ATTRIBUTE_NAMES, OWN_NAMES));
    }

    public String getAckSystemId() {
        return (String) get("ackSystemId");
    }

    public void setAckSystemId(String value) {
        set("ackSystemId", value);
    }

    public java.util.Date getAckTime() {
        return (java.util.Date) get("ackTime");
    }

    public void setAckTime(java.util.Date value) {
        set("ackTime", value);
    }

    public String getAckUserId() {
        return (String) get("ackUserId");
    }

    public void setAckUserId(String value) {
        set("ackUserId", value);
    }

    public int getAlarmAckState() {
        Object v = get("alarmAckState");
        // The state is stored boxed, so an unset slot comes back as null, and this maps it to 0.
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setAlarmAckState(int value) {
        set("alarmAckState", new Integer(value));
    }

    public String getEventType() {
        return com.sun.management.oss.fm.monitor.NotifyAckStateChangedEventPropertyDescriptor.EVENT_TYPE_VALUE;
    }
}
