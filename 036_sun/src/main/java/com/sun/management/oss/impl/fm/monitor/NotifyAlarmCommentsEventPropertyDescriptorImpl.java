/*
 * Descriptor for the alarm-comments event type. buildAlarmEvent gives the inherited fill a new
 * NotifyAlarmCommentsEventImpl together with the alarm value and returns what fill returns.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.AlarmValue;
import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyAlarmCommentsEventPropertyDescriptor;

public class NotifyAlarmCommentsEventPropertyDescriptorImpl extends AlarmEventPropertyDescriptorImpl
    implements NotifyAlarmCommentsEventPropertyDescriptor {

    public NotifyAlarmCommentsEventPropertyDescriptorImpl() {
        super(EVENT_TYPE_VALUE, AlarmEvent.class);
    }

    public AlarmEvent buildAlarmEvent(AlarmValue alarmValue) {
        return fill(new NotifyAlarmCommentsEventImpl(), alarmValue);
    }
}
