/*
 * Threshold query that adds observable objects, threshold definitions and an alarm config to the
 * monitor query, all kept in the same named-attribute store.
 */
package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.QueryBySimpleThresAttributesValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;

public class QueryBySimpleThresAttributesValueImpl extends QueryByMonitorValueImpl implements QueryBySimpleThresAttributesValue {
    /**
     * Repeats the four names of QueryByMonitorValueImpl before the three new ones, because the
     * super constructor uses this list in place of its own.
     */
    private static final String[] ATTRIBUTE_NAMES = {
        "valueType", "thresholdName", "thresholdGranularityPeriod", "thresholdState", "observableObjects", "thresholdDefinitions", "alarmConfig"
    };

    public QueryBySimpleThresAttributesValueImpl() {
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

    public String getQueryType() {
        // Qualified with the subinterface so it returns this query's constant, not the one the
        // superclass returns.
        return QueryBySimpleThresAttributesValue.QUERY_TYPE;
    }
}
