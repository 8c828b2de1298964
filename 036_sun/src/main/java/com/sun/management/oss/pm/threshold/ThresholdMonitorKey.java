package com.sun.management.oss.pm.threshold;

import com.sun.management.oss.ManagedEntityKey;

/**
 * Adds a string primary key to ManagedEntityKey so a threshold monitor can be identified by that
 * key.
 */
public interface ThresholdMonitorKey extends ManagedEntityKey {
    /**
     * Get the threshold monitor primary key.
     */
    public String getThresholdMonitorPrimaryKey();
    
    /**
     * Set the threshold monitor primary key.
     */
    public void setThresholdMonitorPrimaryKey(String thresholdMonitorPrimaryKey) throws IllegalArgumentException;
}
