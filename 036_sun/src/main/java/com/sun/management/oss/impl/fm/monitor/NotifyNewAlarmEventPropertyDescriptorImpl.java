/*
 * Descriptor for the new-alarm event type. It registers NotifyNewAlarmEvent.class and can give
 * either a blank NotifyNewAlarmEventImpl or one passed through the inherited fill with an alarm
 * value.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.AlarmValue;
import com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyNewAlarmEventPropertyDescriptor;

public class NotifyNewAlarmEventPropertyDescriptorImpl extends AlarmEventPropertyDescriptorImpl
    implements NotifyNewAlarmEventPropertyDescriptor {

    public NotifyNewAlarmEventPropertyDescriptorImpl() {
        super(EVENT_TYPE_VALUE, NotifyNewAlarmEvent.class);
    }

    public NotifyNewAlarmEvent makeNotifyNewAlarmEvent() {
        return new NotifyNewAlarmEventImpl();
    }

    public AlarmEvent buildAlarmEvent(AlarmValue alarmValue) {
        // Each call starts from a new event and so shares no state with earlier ones.
        return fill(new NotifyNewAlarmEventImpl(), alarmValue);
    }
}
