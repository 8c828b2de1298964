package com.sun.management.oss.impl.pm.measurement;

public class PerformanceMonitorByClassesValueImpl implements com.sun.management.oss.pm.measurement.PerformanceMonitorByClassesValue {
}
