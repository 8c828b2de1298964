/*
 * Managed entity key result typed to carry a performance monitor key.
 */
package com.sun.management.oss.pm.measurement;

import com.sun.management.oss.ManagedEntityKeyResult;

public interface PerformanceMonitorKeyResult extends ManagedEntityKeyResult {
    public PerformanceMonitorKey getPerformanceMonitorKey();

    public void setManagedEntityKey(PerformanceMonitorKey key);
}
