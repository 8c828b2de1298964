package com.sun.management.oss.fm.monitor;

public interface NotifyNewAlarmEvent extends com.sun.management.oss.fm.monitor.AlarmEvent {
}
