package com.sun.management.oss.impl.fm.monitor;

public class NotifyChangedAlarmEventPropertyDescriptorImpl implements com.sun.management.oss.fm.monitor.NotifyChangedAlarmEventPropertyDescriptor {
}
