package com.sun.management.oss.pm.measurement;

public interface QueryPerformanceMonitorValue extends com.sun.management.oss.QueryValue {
}
