package com.sun.management.oss.impl.pm.threshold;

public class ThresholdMonitorValueIteratorImpl implements com.sun.management.oss.pm.threshold.ThresholdMonitorValueIterator {
}
