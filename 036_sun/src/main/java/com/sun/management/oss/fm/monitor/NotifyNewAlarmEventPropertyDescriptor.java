package com.sun.management.oss.fm.monitor;

public interface NotifyNewAlarmEventPropertyDescriptor extends com.sun.management.oss.EventPropertyDescriptor {
}
