/*
 * Threshold monitor on a single observable object name that holds one threshold definition and the
 * alarm configuration to use. It adds factories for empty definition and alarm config objects,
 * which are filled in and then passed to the setters.
 */
package com.sun.management.oss.pm.threshold;

public interface SimpleThresholdMonitorValue extends ThresholdMonitorValue {
    public static final String VALUE_TYPE = "com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue";

    /**
     * These are attribute name strings for the three fields added here: "observableObject",
     * "thresholdDefinition" and "alarmConfig".
     */
    public static final String OBSERVABLE_OBJECT = "observableObject";

    public static final String DEFINITION = "thresholdDefinition";

    public static final String ALARM_CONFIG = "alarmConfig";

    public javax.management.ObjectName getObservableObject() throws IllegalStateException;

    public void setObservableObject(javax.management.ObjectName value) throws IllegalArgumentException;

    public ThresholdDefinition getThresholdDefinition() throws IllegalStateException;

    public void setThresholdDefinition(ThresholdDefinition value) throws IllegalArgumentException;

    public AlarmConfig getAlarmConfig() throws IllegalStateException;

    public void setAlarmConfig(AlarmConfig value) throws IllegalArgumentException;

    public ThresholdDefinition makeThresholdDefinition();

    public AlarmConfig makeAlarmConfig();
}
