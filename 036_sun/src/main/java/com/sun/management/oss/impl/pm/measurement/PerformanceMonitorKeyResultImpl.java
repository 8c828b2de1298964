package com.sun.management.oss.impl.pm.measurement;

public class PerformanceMonitorKeyResultImpl implements com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult {
}
