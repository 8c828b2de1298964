package com.sun.management.oss.impl.fm.monitor;

public class NotifyAlarmListRebuiltEventPropertyDescriptorImpl implements com.sun.management.oss.fm.monitor.NotifyAlarmListRebuiltEventPropertyDescriptor {
}
