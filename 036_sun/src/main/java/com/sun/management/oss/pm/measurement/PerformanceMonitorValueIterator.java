package com.sun.management.oss.pm.measurement;

public interface PerformanceMonitorValueIterator extends com.sun.management.oss.ManagedEntityValueIterator {
}
