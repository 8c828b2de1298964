package com.sun.management.oss.impl.pm.threshold;

public class ThresholdMonitorValueImpl implements com.sun.management.oss.pm.threshold.ThresholdMonitorValue {
}
