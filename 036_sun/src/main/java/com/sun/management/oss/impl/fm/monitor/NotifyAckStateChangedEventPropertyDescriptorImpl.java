package com.sun.management.oss.impl.fm.monitor;

public class NotifyAckStateChangedEventPropertyDescriptorImpl implements com.sun.management.oss.fm.monitor.NotifyAckStateChangedEventPropertyDescriptor {
}
