package com.sun.management.oss.fm.monitor;

public interface NotifyAlarmCommentsEventPropertyDescriptor extends com.sun.management.oss.EventPropertyDescriptor {
}
