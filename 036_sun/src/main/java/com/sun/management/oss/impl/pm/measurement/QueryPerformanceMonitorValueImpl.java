package com.sun.management.oss.impl.pm.measurement;

public class QueryPerformanceMonitorValueImpl implements com.sun.management.oss.pm.measurement.QueryPerformanceMonitorValue {
}
