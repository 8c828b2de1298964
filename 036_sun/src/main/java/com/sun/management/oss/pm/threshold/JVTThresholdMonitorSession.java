package com.sun.management.oss.pm.threshold;

public interface JVTThresholdMonitorSession {
}
