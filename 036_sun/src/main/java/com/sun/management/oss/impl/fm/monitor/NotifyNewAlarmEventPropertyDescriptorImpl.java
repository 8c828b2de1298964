package com.sun.management.oss.impl.fm.monitor;

public class NotifyNewAlarmEventPropertyDescriptorImpl implements com.sun.management.oss.fm.monitor.NotifyNewAlarmEventPropertyDescriptor {
}
