package com.sun.management.oss.fm.monitor;

public interface NotifyClearedAlarmEventPropertyDescriptor extends com.sun.management.oss.EventPropertyDescriptor {
}
