package com.sun.management.oss.impl.pm.measurement;

public class PerformanceMonitorKeyImpl implements com.sun.management.oss.pm.measurement.PerformanceMonitorKey {
}
