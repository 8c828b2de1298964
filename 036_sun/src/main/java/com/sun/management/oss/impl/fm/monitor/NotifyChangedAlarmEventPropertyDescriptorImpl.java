/*
 * Descriptor for the changed-alarm event type. Each buildAlarmEvent call gives the inherited fill
 * a new NotifyChangedAlarmEventImpl together with the alarm value.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.AlarmValue;
import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyChangedAlarmEventPropertyDescriptor;

public class NotifyChangedAlarmEventPropertyDescriptorImpl extends AlarmEventPropertyDescriptorImpl
    implements NotifyChangedAlarmEventPropertyDescriptor {

    public NotifyChangedAlarmEventPropertyDescriptorImpl() {
        super(EVENT_TYPE_VALUE, AlarmEvent.class);
    }

    public AlarmEvent buildAlarmEvent(AlarmValue alarmValue) {
        return fill(new NotifyChangedAlarmEventImpl(), alarmValue);
    }
}
