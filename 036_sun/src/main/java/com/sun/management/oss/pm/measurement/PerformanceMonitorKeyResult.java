package com.sun.management.oss.pm.measurement;

public interface PerformanceMonitorKeyResult extends com.sun.management.oss.ManagedEntityKeyResult {
}
