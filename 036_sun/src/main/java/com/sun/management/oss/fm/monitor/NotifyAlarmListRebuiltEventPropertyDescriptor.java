/*
 * Holds the event-type string for alarm-list-rebuilt events, which JVTAlarmMonitorSession
 * re-exports as ALARM_LIST_REBUILT.
 */
package com.sun.management.oss.fm.monitor;

import com.sun.management.oss.EventPropertyDescriptor;

public interface NotifyAlarmListRebuiltEventPropertyDescriptor extends EventPropertyDescriptor {
    public static final String EVENT_TYPE_VALUE = "com.sun.management.oss.fm.monitor.NotifyAlarmListRebuiltEvent";
}
