package com.sun.management.oss.pm.measurement;

public interface PerformanceMonitorValue extends com.sun.management.oss.ManagedEntityValue {
}
