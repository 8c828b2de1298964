package com.sun.management.oss.pm.measurement;

public interface PerformanceMonitorByClassesValue extends com.sun.management.oss.pm.measurement.PerformanceMonitorValue {
}
