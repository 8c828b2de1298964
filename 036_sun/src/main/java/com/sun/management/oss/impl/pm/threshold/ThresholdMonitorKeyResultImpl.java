package com.sun.management.oss.impl.pm.threshold;

public class ThresholdMonitorKeyResultImpl implements com.sun.management.oss.pm.threshold.ThresholdMonitorKeyResult {
}
