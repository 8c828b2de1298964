package com.sun.management.oss.pm.measurement;

public interface PerformanceMonitorByObjectsValue extends com.sun.management.oss.pm.measurement.PerformanceMonitorValue {
}
