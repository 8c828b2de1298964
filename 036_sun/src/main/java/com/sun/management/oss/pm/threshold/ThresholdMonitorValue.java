package com.sun.management.oss.pm.threshold;

import com.sun.management.oss.ManagedEntityValue;

/**
 * Specialisation of ManagedEntityValue for ThresholdMonitors.
 */
public interface ThresholdMonitorValue extends ManagedEntityValue {
    /**
     * Name of thresholdGranularityPeriod attribute.
     */
    public static final String GRANULARITY = "thresholdGranularityPeriod";
    
    /**
     * Name of thresholdSchedule attribute.
     */
    public static final String SCHEDULE = "thresholdSchedule";
    
    /**
     * Name of thresholdName attribute.
     */
    public static final String NAME = "thresholdName";
    
    /**
     * Name of thresholdState attribute.
     */
    public static final String STATE = "thresholdState";
    
    /**
     * Sets the granularity period for the threshold monitor in seconds.
     */
    public void setGranularityPeriod(int granularityPeriod)
    throws IllegalArgumentException;
    
    /**
     * Gets the granularity period for the threshold monitor in seconds.
     */
    public int getGranularityPeriod()
    throws IllegalStateException;
    
    /**
     * Gets the schedule for the threshold monitor.
     */
    public com.sun.management.oss.pm.util.Schedule getSchedule() throws IllegalStateException;
    
    /**
     * Sets the schedule for the threshold monitor.
     */
    public void setSchedule(
            com.sun.management.oss.pm.util.Schedule schedule)
            throws IllegalArgumentException;
    
    /**
     * Creates an instance of Schedule
     */
    public com.sun.management.oss.pm.util.Schedule makeSchedule();
            
    /**
     * Get the threshold monitor key.
     */
    public ThresholdMonitorKey getThresholdMonitorKey()
    throws IllegalStateException;
    
    /**
     * Set the threshold monitor key.
     */
    public void setThresholdMonitorKey(ThresholdMonitorKey thresholdMonitorKey)
    throws IllegalArgumentException;
    
    
    /**
     * Creates an instance of ThresholdMonitorKey.
     */
    public ThresholdMonitorKey makeThresholdMonitorKey();
    
    
    /**
     * Set name of threshold monitor.
     */
    public void setName(String currentName) throws IllegalArgumentException;
    
    /**
     * Get name of threshold monitor.
     */
    public String getName() throws IllegalStateException;
    
    /**
     * Set state of threshold monitor.
     */
    public void setState(int currentState) throws IllegalArgumentException;
    
    /**
     * Get curent state of threshold monitor.
     */
    public int getState() throws IllegalStateException;
}
