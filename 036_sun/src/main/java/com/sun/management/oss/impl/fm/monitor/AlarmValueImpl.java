package com.sun.management.oss.impl.fm.monitor;

public class AlarmValueImpl implements com.sun.management.oss.fm.monitor.AlarmValue {
}
