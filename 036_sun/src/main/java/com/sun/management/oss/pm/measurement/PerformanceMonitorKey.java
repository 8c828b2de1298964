/*
 * Managed entity key whose primary key is a plain string.
 */
package com.sun.management.oss.pm.measurement;

import com.sun.management.oss.ManagedEntityKey;

public interface PerformanceMonitorKey extends ManagedEntityKey {
    public String getPerformanceMonitorPrimaryKey() throws IllegalStateException;

    public void setPerformanceMonitorPrimaryKey(String value) throws IllegalArgumentException;
}
