package com.sun.management.oss.impl.fm.monitor;

public class NotifyAlarmCommentsEventPropertyDescriptorImpl implements com.sun.management.oss.fm.monitor.NotifyAlarmCommentsEventPropertyDescriptor {
}
