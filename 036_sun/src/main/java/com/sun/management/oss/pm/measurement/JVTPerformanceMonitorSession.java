/*
 * Session contract for creating a performance monitor from a filled value; it answers the new
 * monitor's key.
 */
package com.sun.management.oss.pm.measurement;

import com.sun.management.oss.CreateException;
import com.sun.management.oss.DuplicateKeyException;

public interface JVTPerformanceMonitorSession {
    public PerformanceMonitorKey createPerformanceMonitorByValue(PerformanceMonitorValue value)
        throws CreateException, DuplicateKeyException, IllegalArgumentException;
}
