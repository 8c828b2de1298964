package com.sun.management.oss.impl.pm.threshold;

public class SimpleThresholdMonitorValueImpl implements com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue {
}
