/*
 * Marks changed-alarm events and adds nothing to AlarmEvent.
 */
package com.sun.management.oss.fm.monitor;

public interface NotifyChangedAlarmEvent extends AlarmEvent {
}
