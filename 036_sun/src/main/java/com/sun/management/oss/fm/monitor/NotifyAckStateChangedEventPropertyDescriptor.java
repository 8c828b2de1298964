package com.sun.management.oss.fm.monitor;

public interface NotifyAckStateChangedEventPropertyDescriptor extends com.sun.management.oss.EventPropertyDescriptor {
}
