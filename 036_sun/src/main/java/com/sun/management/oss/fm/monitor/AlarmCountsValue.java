package com.sun.management.oss.fm.monitor;

public interface AlarmCountsValue extends com.sun.management.oss.ManagedEntityValue {
}
