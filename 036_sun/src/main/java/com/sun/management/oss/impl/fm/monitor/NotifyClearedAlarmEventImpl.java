/*
 * A cleared-alarm event. It adds a correlated-notifications array to the inherited alarm-event
 * attributes and offers a factory for its elements, so a caller can build the values, gather them
 * into an array and store them with the setter.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.CorrelatedNotificationValue;
import com.sun.management.oss.fm.monitor.NotifyClearedAlarmEvent;

public class NotifyClearedAlarmEventImpl extends AlarmEventImpl implements NotifyClearedAlarmEvent {
    private static final String[] OWN_NAMES = {
        "correlatedNotifications"
    };

    public NotifyClearedAlarmEventImpl() {
        super(concat(ATTRIBUTE_NAMES, OWN_NAMES));
    }

    public CorrelatedNotificationValue[] getCorrelatedNotifications() {
        return (CorrelatedNotificationValue[]) get("correlatedNotifications");
    }

    public void setCorrelatedNotifications(CorrelatedNotificationValue[] value) {
        set("correlatedNotifications", value);
    }

    public String getEventType() {
        return com.sun.management.oss.fm.monitor.NotifyClearedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;
    }

    /**
     * Returns a new, empty holder each time and does not store it; the caller has to put it into
     * an array and pass that array to setCorrelatedNotifications.
     */
    public CorrelatedNotificationValue makeCorrelatedNotificationValue() {
        return new com.sun.management.oss.impl.fm.monitor.CorrelatedNotificationValueImpl();
    }
}
