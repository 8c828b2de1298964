package com.sun.management.oss.impl.pm.measurement;

public class PerformanceMonitorValueImpl implements com.sun.management.oss.pm.measurement.PerformanceMonitorValue {
}
