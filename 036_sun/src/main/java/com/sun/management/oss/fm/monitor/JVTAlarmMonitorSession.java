package com.sun.management.oss.fm.monitor;

public interface JVTAlarmMonitorSession {
    public static final String ALARM_ACK_STATE_CHANGED = NotifyAckStateChangedEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public static final String ALARM_LIST_REBUILT = NotifyAlarmListRebuiltEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public static final String ALARM_COMMENTED = NotifyAlarmCommentsEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public static final String ALARM_CHANGED = NotifyChangedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public static final String ALARM_CLEARED = NotifyClearedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public static final String ALARM_CREATED = NotifyNewAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;
}
