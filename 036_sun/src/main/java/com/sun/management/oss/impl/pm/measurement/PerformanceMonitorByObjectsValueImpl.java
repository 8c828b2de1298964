package com.sun.management.oss.impl.pm.measurement;

public class PerformanceMonitorByObjectsValueImpl implements com.sun.management.oss.pm.measurement.PerformanceMonitorByObjectsValue {
}
