package com.sun.management.oss.pm.threshold;

import javax.management.ObjectName;

/**
 *Extension of {@link ThresholdMonitorValue} interface indicating that the {@link com.sun.management.oss.pm.engine.MonitorServer} should
 * issue an alarm when evaluation of all observable objects exceed their thresholds.
 */
public interface TriggerOnAllThresholdMonitorValue extends ThresholdMonitorValue {
    
    /**
     * Value type name of value objects implementing this interface.
     */
    public final static String VALUE_TYPE =
            "com.sun.management.oss.pm.threshold.TriggerOnAllThresholdMonitorValue";
    
    /**
     * Name of observableObjects attribute.
     */
    public static final String OBSERVABLE_OBJECTS = "observableObjects";
    
    /**
     * Name of definitions attribute.
     */
    public static final String DEFINITIONS = "thresholdDefinitions";
    
    /**
     * Name of the alarm configuration.
     */
    public static final String ALARM_CONFIG = "alarmConfig";
    
    
    /**
     * Set observable objects whose performance attribute values should be
     * monitored - optional attribute, defaults to all scoped objects.
     */
    public void setObservableObjects(ObjectName[]  observeableObjects)
    throws IllegalArgumentException;
    
    /**
     * Get observable objects whose performance attribute values are to be
     * monitored.
     */
    public ObjectName[] getObservableObjects()
    throws IllegalStateException;
    
    /**
     * Set threshold definitions value for all performance attributes for
     * observable objects being monitored.
     */
    public void setThresholdDefinitions(ThresholdDefinition[] thresholdDefinitions)
    throws IllegalArgumentException;
    
    /**
     * Get threshold definitions value for all performance attributes for
     * observable objects being monitored.
     */
    public ThresholdDefinition[] getThresholdDefinitions()
    throws IllegalStateException;
    
    
    /**
     * Creates an instance of {@link ThresholdDefinition}
     **/
    public ThresholdDefinition makeThresholdDefinition();
    
    /**
     * Sets the alarm configuration containing the configuration of the alarm
     * to be issued
     */
    public void setAlarmConfig(AlarmConfig alarmConfig)
    throws IllegalArgumentException;
    
    /**
     * Gets the alarm configuration containing the configuration of the alarm
     * to be issued
     */
    public AlarmConfig getAlarmConfig()
    throws IllegalStateException;
    
    /**
     * Creates an instance of {@link AlarmConfig}
     */
    public AlarmConfig makeAlarmConfig();
}
