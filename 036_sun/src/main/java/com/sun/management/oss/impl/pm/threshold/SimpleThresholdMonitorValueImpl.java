/*
 * Threshold monitor for one observable object, with one threshold definition and one alarm config,
 * added to the key, period, schedule, name and state of ThresholdMonitorValueImpl. The make
 * methods return new, empty concrete parts; the caller fills each one and stores it with the
 * matching setter.
 */
package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;

public class SimpleThresholdMonitorValueImpl extends com.sun.management.oss.impl.pm.threshold.ThresholdMonitorValueImpl implements SimpleThresholdMonitorValue {
    /**
     * Must repeat every base-class name, because the protected base constructor uses this list in
     * place of its own.
     */
    private static final String[] ATTRIBUTE_NAMES = {
        "managedEntityKey", "thresholdGranularityPeriod", "thresholdSchedule", "thresholdName", "thresholdState", "observableObject", "thresholdDefinition", "alarmConfig"
    };

    public SimpleThresholdMonitorValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    public javax.management.ObjectName getObservableObject() {
        return (javax.management.ObjectName) get("observableObject");
    }

    public void setObservableObject(javax.management.ObjectName value) {
        set("observableObject", value);
    }

    public ThresholdDefinition getThresholdDefinition() {
        return (ThresholdDefinition) get("thresholdDefinition");
    }

    public void setThresholdDefinition(ThresholdDefinition value) {
        set("thresholdDefinition", value);
    }

    public AlarmConfig getAlarmConfig() {
        return (AlarmConfig) get("alarmConfig");
    }

    public void setAlarmConfig(AlarmConfig value) {
        set("alarmConfig", value);
    }

    public ThresholdDefinition makeThresholdDefinition() {
        // Returns a fresh object; nothing is stored in this value until setThresholdDefinition is
        // called.
        return new com.sun.management.oss.impl.pm.threshold.ThresholdDefinitionImpl();
    }

    public AlarmConfig makeAlarmConfig() {
        return new com.sun.management.oss.impl.pm.threshold.AlarmConfigImpl();
    }
}
