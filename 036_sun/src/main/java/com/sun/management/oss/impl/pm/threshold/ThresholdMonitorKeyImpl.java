package com.sun.management.oss.impl.pm.threshold;

public class ThresholdMonitorKeyImpl implements com.sun.management.oss.pm.threshold.ThresholdMonitorKey {
}
