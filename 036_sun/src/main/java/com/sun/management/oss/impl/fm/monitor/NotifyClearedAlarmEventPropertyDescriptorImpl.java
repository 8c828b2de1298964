/*
 * Descriptor for the cleared-alarm event type. It registers NotifyClearedAlarmEvent.class with the
 * superclass rather than the general AlarmEvent, and offers both an empty event and one filled
 * from an alarm value.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.AlarmValue;
import com.sun.management.oss.fm.monitor.NotifyClearedAlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyClearedAlarmEventPropertyDescriptor;

public class NotifyClearedAlarmEventPropertyDescriptorImpl extends AlarmEventPropertyDescriptorImpl
    implements NotifyClearedAlarmEventPropertyDescriptor {

    public NotifyClearedAlarmEventPropertyDescriptorImpl() {
        super(EVENT_TYPE_VALUE, NotifyClearedAlarmEvent.class);
    }

    public NotifyClearedAlarmEvent makeNotifyClearedAlarmEvent() {
        // Unlike buildAlarmEvent, this returns an event with no attributes taken from an alarm
        // value.
        return new NotifyClearedAlarmEventImpl();
    }

    public AlarmEvent buildAlarmEvent(AlarmValue alarmValue) {
        return fill(new NotifyClearedAlarmEventImpl(), alarmValue);
    }
}
