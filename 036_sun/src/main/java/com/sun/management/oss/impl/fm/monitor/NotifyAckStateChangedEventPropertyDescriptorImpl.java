/*
 * Describes the acknowledgement-state event type. buildAlarmEvent turns an alarm value into an
 * event of that type by passing a new NotifyAckStateChangedEventImpl to the inherited fill.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.AlarmValue;
import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyAckStateChangedEventPropertyDescriptor;

public class NotifyAckStateChangedEventPropertyDescriptorImpl extends AlarmEventPropertyDescriptorImpl
    implements NotifyAckStateChangedEventPropertyDescriptor {

    public NotifyAckStateChangedEventPropertyDescriptorImpl() {
        super(EVENT_TYPE_VALUE, AlarmEvent.class);
    }

    public AlarmEvent buildAlarmEvent(AlarmValue alarmValue) {
        // Each call builds a new event, so separate calls never share an instance.
        return fill(new NotifyAckStateChangedEventImpl(), alarmValue);
    }
}
