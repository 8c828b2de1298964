/*
 * Declares the operations a client calls on an alarm monitor session: counting and listing alarms
 * by query, and acknowledging, unacknowledging or commenting batches of alarms by key. The
 * event-type constants name the notifications tied to those changes. Each constant equals the
 * EVENT_TYPE_VALUE of the matching descriptor interface. The three try methods return arrays of
 * AlarmKeyResult, each holding a key, a success flag and an exception.
 */
package com.sun.management.oss.fm.monitor;

import com.sun.management.oss.QueryValue;

public interface JVTAlarmMonitorSession {
    /**
     * Reuses the descriptor's constant, so code that compares an event type against either name
     * sees the same string. The other five constants follow the same pattern.
     */
    public static final String ALARM_ACK_STATE_CHANGED = NotifyAckStateChangedEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public static final String ALARM_LIST_REBUILT = NotifyAlarmListRebuiltEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public static final String ALARM_COMMENTED = NotifyAlarmCommentsEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public static final String ALARM_CHANGED = NotifyChangedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public static final String ALARM_CLEARED = NotifyClearedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public static final String ALARM_CREATED = NotifyNewAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;

    public String[] getVersion();

    /**
     * Declares UnsupportedOperationException, as do the comment and unacknowledge calls, but the
     * acknowledge and list calls do not.
     */
    public AlarmCountsValue queryAlarmCounts(QueryValue[] queryValues)
        throws IllegalArgumentException, UnsupportedOperationException;

    public AlarmValueIterator queryAlarmList(QueryValue[] queryValues, String[] attributeNames)
        throws IllegalArgumentException;

    public AlarmKeyResult[] tryAcknowledgeAlarms(AlarmKey[] alarmKeys, String userId, String systemId)
        throws IllegalArgumentException;

    public AlarmKeyResult[] tryCommentAlarms(AlarmKey[] alarmKeys, String userId, String commentText, String systemId)
        throws IllegalArgumentException, UnsupportedOperationException;

    public AlarmKeyResult[] tryUnacknowledgeAlarms(AlarmKey[] alarmKeys, String userId, String systemId)
        throws IllegalArgumentException, UnsupportedOperationException;
}
