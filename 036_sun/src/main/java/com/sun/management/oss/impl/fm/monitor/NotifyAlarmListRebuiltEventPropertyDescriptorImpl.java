/*
 * Descriptor for the alarm-list-rebuilt event type. It only passes its type constant and
 * AlarmEvent.class to the superclass and overrides no builder, so it keeps the inherited
 * behaviour.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyAlarmListRebuiltEventPropertyDescriptor;

public class NotifyAlarmListRebuiltEventPropertyDescriptorImpl extends AlarmEventPropertyDescriptorImpl
    implements NotifyAlarmListRebuiltEventPropertyDescriptor {

    public NotifyAlarmListRebuiltEventPropertyDescriptorImpl() {
        super(EVENT_TYPE_VALUE, AlarmEvent.class);
    }
}
