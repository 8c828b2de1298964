package com.sun.management.oss.pm.threshold;

public interface SimpleThresholdMonitorValue extends com.sun.management.oss.pm.threshold.ThresholdMonitorValue {
}
