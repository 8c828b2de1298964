package com.sun.management.oss.impl.fm.monitor;

public class AlarmKeyResultImpl implements com.sun.management.oss.fm.monitor.AlarmKeyResult {
}
