/*
 * Declares the cleared-alarm event. It adds an array of correlated notifications and a factory
 * that makes one CorrelatedNotificationValue to fill in.
 */
package com.sun.management.oss.fm.monitor;

public interface NotifyClearedAlarmEvent extends AlarmEvent {
    public CorrelatedNotificationValue[] getCorrelatedNotifications() throws IllegalStateException;

    public void setCorrelatedNotifications(CorrelatedNotificationValue[] value) throws IllegalArgumentException;

    public CorrelatedNotificationValue makeCorrelatedNotificationValue();
}
