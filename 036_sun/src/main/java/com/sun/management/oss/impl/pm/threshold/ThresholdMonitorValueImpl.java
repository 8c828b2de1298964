/*
 * Threshold monitor value whose attributes are kept under names in the inherited
 * AttributeAccessImpl store. The managed entity key and the threshold monitor key are one entry,
 * managedEntityKey, so setting either one changes what both getters return. Subclasses pass a
 * longer name list through the protected constructor. The make methods return new concrete keys
 * and schedules for the caller to fill and store.
 */
package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.impl.AttributeAccessImpl;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.util.Schedule;

public class ThresholdMonitorValueImpl extends com.sun.management.oss.impl.AttributeAccessImpl implements ThresholdMonitorValue {
    /**
     * Names for this class alone. A subclass list replaces it and must repeat all five.
     */
    private static final String[] ATTRIBUTE_NAMES = {
        "managedEntityKey", "thresholdGranularityPeriod", "thresholdSchedule", "thresholdName", "thresholdState"
    };

    public ThresholdMonitorValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    protected ThresholdMonitorValueImpl(String[] attributeNames) {
        super(attributeNames);
    }

    public ManagedEntityKey getManagedEntityKey() {
        return (ManagedEntityKey) get("managedEntityKey");
    }

    public void setManagedEntityKey(ManagedEntityKey value) {
        set("managedEntityKey", value);
    }

    public int getGranularityPeriod() {
        Object v = get("thresholdGranularityPeriod");
        // Reads 0 when the period is unset.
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
        // Reads the same entry as getManagedEntityKey. The cast throws ClassCastException if the
        // stored key is not a ThresholdMonitorKey.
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

    public ManagedEntityKey makeManagedEntityKey() {
        // Delegates so that both factories return a ThresholdMonitorKeyImpl, matching the shared
        // key entry.
        return makeThresholdMonitorKey();
    }

    public Schedule makeSchedule() {
        return new com.sun.management.oss.impl.pm.util.ScheduleImpl();
    }

    public ThresholdMonitorKey makeThresholdMonitorKey() {
        return new com.sun.management.oss.impl.pm.threshold.ThresholdMonitorKeyImpl();
    }
}
