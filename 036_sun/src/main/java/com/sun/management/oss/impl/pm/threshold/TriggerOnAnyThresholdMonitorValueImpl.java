package com.sun.management.oss.impl.pm.threshold;

public class TriggerOnAnyThresholdMonitorValueImpl implements com.sun.management.oss.pm.threshold.TriggerOnAnyThresholdMonitorValue {
}
