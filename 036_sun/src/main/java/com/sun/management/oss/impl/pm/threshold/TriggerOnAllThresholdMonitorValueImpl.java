package com.sun.management.oss.impl.pm.threshold;

public class TriggerOnAllThresholdMonitorValueImpl implements com.sun.management.oss.pm.threshold.TriggerOnAllThresholdMonitorValue {
}
