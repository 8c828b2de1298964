package com.sun.management.oss.impl.pm.measurement;

public class PerformanceMonitorValueIteratorImpl implements com.sun.management.oss.pm.measurement.PerformanceMonitorValueIterator {
}
