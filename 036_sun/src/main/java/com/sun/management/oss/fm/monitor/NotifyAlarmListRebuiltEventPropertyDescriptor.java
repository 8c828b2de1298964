package com.sun.management.oss.fm.monitor;

public interface NotifyAlarmListRebuiltEventPropertyDescriptor extends com.sun.management.oss.EventPropertyDescriptor {
}
