/*
 * Threshold monitor over several observable objects and several threshold definitions that share
 * one alarm config, all stored as named attributes on top of ThresholdMonitorValueImpl. The make
 * methods return new concrete definitions and alarm configs for the caller to fill and hand to the
 * array setter or setAlarmConfig.
 */
package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.TriggerOnAllThresholdMonitorValue;

public class TriggerOnAllThresholdMonitorValueImpl extends com.sun.management.oss.impl.pm.threshold.ThresholdMonitorValueImpl implements TriggerOnAllThresholdMonitorValue {
    /**
     * Repeats the five base names before the three new ones, because the base constructor uses
     * this list in place of its own.
     */
    private static final String[] ATTRIBUTE_NAMES = {
        "managedEntityKey", "thresholdGranularityPeriod", "thresholdSchedule", "thresholdName", "thresholdState", "observableObjects", "thresholdDefinitions", "alarmConfig"
    };

    public TriggerOnAllThresholdMonitorValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    public javax.management.ObjectName[] getObservableObjects() {
        return (javax.management.ObjectName[]) get("observableObjects");
    }

    public void setObservableObjects(javax.management.ObjectName[] value) {
        set("observableObjects", value);
    }

    public ThresholdDefinition[] getThresholdDefinitions() {
        return (ThresholdDefinition[]) get("thresholdDefinitions");
    }

    public void setThresholdDefinitions(ThresholdDefinition[] value) {
        set("thresholdDefinitions", value);
    }

    public AlarmConfig getAlarmConfig() {
        return (AlarmConfig) get("alarmConfig");
    }

    public void setAlarmConfig(AlarmConfig value) {
        set("alarmConfig", value);
    }

    public ThresholdDefinition makeThresholdDefinition() {
        // Returns a fresh object each call; it becomes part of this value only through
        // setThresholdDefinitions.
        return new com.sun.management.oss.impl.pm.threshold.ThresholdDefinitionImpl();
    }

    public AlarmConfig makeAlarmConfig() {
        return new com.sun.management.oss.impl.pm.threshold.AlarmConfigImpl();
    }
}
