package com.sun.management.oss.impl.fm.monitor;

public class NotifyClearedAlarmEventPropertyDescriptorImpl implements com.sun.management.oss.fm.monitor.NotifyClearedAlarmEventPropertyDescriptor {
}
