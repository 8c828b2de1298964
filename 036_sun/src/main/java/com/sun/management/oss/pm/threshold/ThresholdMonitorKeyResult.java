package com.sun.management.oss.pm.threshold;

import com.sun.management.oss.ManagedEntityKeyResult;
import com.sun.management.oss.SerializerFactory;

/**
 * Key result of getThresholdMonitorKeys method
 */
public interface ThresholdMonitorKeyResult extends ManagedEntityKeyResult, SerializerFactory {
    /**
     * Retrieve the threshold monitor key from the key result.
     * <p>
     * A null value is returned when the attribute has not been retrieved.
     */
    public ThresholdMonitorKey getThresholdMonitorKey();
}
