package com.sun.management.oss.fm.monitor;

public interface JVTAlarmMonitorSession {
}
