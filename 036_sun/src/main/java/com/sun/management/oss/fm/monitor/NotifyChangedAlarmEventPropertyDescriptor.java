package com.sun.management.oss.fm.monitor;

public interface NotifyChangedAlarmEventPropertyDescriptor extends com.sun.management.oss.EventPropertyDescriptor {
}
