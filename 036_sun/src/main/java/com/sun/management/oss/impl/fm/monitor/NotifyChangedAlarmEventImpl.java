/*
 * A changed-alarm event that carries only the inherited alarm-event attributes and reports the
 * changed-alarm descriptor's type constant.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.NotifyChangedAlarmEvent;

public class NotifyChangedAlarmEventImpl extends AlarmEventImpl implements NotifyChangedAlarmEvent {
    public NotifyChangedAlarmEventImpl() {
        // No extra names are added, unlike the sibling events, so only the inherited keys apply.
        super(ATTRIBUTE_NAMES);
    }

    public String getEventType() {
        return com.sun.management.oss.fm.monitor.NotifyChangedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;
    }
}
