package com.sun.management.oss.pm.measurement;

public interface PerformanceMonitorKey extends com.sun.management.oss.ManagedEntityKey {
}
