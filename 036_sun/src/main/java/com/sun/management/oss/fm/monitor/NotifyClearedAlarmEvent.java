package com.sun.management.oss.fm.monitor;

public interface NotifyClearedAlarmEvent extends com.sun.management.oss.fm.monitor.AlarmEvent {
}
