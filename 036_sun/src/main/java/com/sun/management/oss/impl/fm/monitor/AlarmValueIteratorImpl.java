package com.sun.management.oss.impl.fm.monitor;

public class AlarmValueIteratorImpl implements com.sun.management.oss.fm.monitor.AlarmValueIterator {
}
