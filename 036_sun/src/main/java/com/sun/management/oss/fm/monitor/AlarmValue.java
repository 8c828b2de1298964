package com.sun.management.oss.fm.monitor;

public interface AlarmValue extends com.sun.management.oss.ManagedEntityValue {
}
