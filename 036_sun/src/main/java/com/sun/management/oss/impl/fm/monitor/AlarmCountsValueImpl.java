package com.sun.management.oss.impl.fm.monitor;

public class AlarmCountsValueImpl implements com.sun.management.oss.fm.monitor.AlarmCountsValue {
}
