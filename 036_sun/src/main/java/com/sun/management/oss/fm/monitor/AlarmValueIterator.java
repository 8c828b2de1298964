package com.sun.management.oss.fm.monitor;

public interface AlarmValueIterator extends com.sun.management.oss.ManagedEntityValueIterator {
}
