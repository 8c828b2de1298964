package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.util.Schedule;

public class SimpleThresholdMonitorValueImpl extends com.sun.management.oss.impl.pm.threshold.ThresholdMonitorValueImpl implements SimpleThresholdMonitorValue {
    private static final String[] ATTRIBUTE_NAMES = {
        "managedEntityKey", "thresholdGranularityPeriod", "thresholdSchedule", "managedEntityKey", "thresholdName", "thresholdState", "observableObject", "thresholdDefinition", "alarmConfig"
    };

    public SimpleThresholdMonitorValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    public ManagedEntityKey getManagedEntityKey() {
        return (ManagedEntityKey) get("managedEntityKey");
    }

    public void setManagedEntityKey(ManagedEntityKey value) {
        set("managedEntityKey", value);
    }

    public int getGranularityPeriod() {
        Object v = get("thresholdGranularityPeriod");
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setGranularityPeriod(int value) {
        set("thresholdGranularityPeriod", new Integer(value));
    }

    public Schedule getSchedule() {
        return (Schedule) get("thresholdSchedule");
    }

    public void setSchedule(Schedule value) {
        set("thresholdSchedule", value);
    }

    public ThresholdMonitorKey getThresholdMonitorKey() {
        return (ThresholdMonitorKey) get("managedEntityKey");
    }

    public void setThresholdMonitorKey(ThresholdMonitorKey value) {
        set("managedEntityKey", value);
    }

    public String getName() {
        return (String) get("thresholdName");
    }

    public void setName(String value) {
        set("thresholdName", value);
    }

    public int getState() {
        Object v = get("thresholdState");
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setState(int value) {
        set("thresholdState", new Integer(value));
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

    public ManagedEntityKey makeManagedEntityKey() {
        return makeThresholdMonitorKey();
    }

    public Schedule makeSchedule() {
        return new com.sun.management.oss.impl.pm.util.ScheduleImpl();
    }

    public ThresholdMonitorKey makeThresholdMonitorKey() {
        return new com.sun.management.oss.impl.pm.threshold.ThresholdMonitorKeyImpl();
    }

    public ThresholdDefinition makeThresholdDefinition() {
        return new com.sun.management.oss.impl.pm.threshold.ThresholdDefinitionImpl();
    }

    public AlarmConfig makeAlarmConfig() {
        return new com.sun.management.oss.impl.pm.threshold.AlarmConfigImpl();
    }
}
