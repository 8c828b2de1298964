/*
 * The base performance-monitor value. It holds a key, a name, periods, a schedule, a state,
 * reporting flags and a report format in the inherited name-keyed store. Subclasses pass a longer
 * name list through the protected constructor. Primitive attributes are boxed on write and read
 * back as 0 when unset. The make* methods build new, detached helper objects that a caller fills
 * and stores through the matching setters.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.impl.AttributeAccessImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKey;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValue;
import com.sun.management.oss.pm.measurement.ReportFormat;
import com.sun.management.oss.pm.util.Schedule;

public class PerformanceMonitorValueImpl extends com.sun.management.oss.impl.AttributeAccessImpl implements PerformanceMonitorValue {
    /**
     * The keys the accessors below use; a subclass list has to contain them all, because these
     * getters read them whatever list was given.
     */
    private static final String[] ATTRIBUTE_NAMES = {
        "managedEntityKey", "measurementName", "granularityPeriod", "reportingPeriod", "schedule", "state", "reportByFile", "reportByEvent", "reportFormat"
    };

    public PerformanceMonitorValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    /**
     * Lets subclasses replace the name list completely, which is why both subclasses repeat these
     * nine names before their own.
     */
    protected PerformanceMonitorValueImpl(String[] attributeNames) {
        super(attributeNames);
    }

    public ManagedEntityKey getManagedEntityKey() {
        return (ManagedEntityKey) get("managedEntityKey");
    }

    public void setManagedEntityKey(ManagedEntityKey value) {
        set("managedEntityKey", value);
    }

    public String getName() {
        // The name is kept under "measurementName", not "name", so the accessor names and the
        // store keys differ here.
        return (String) get("measurementName");
    }

    public void setName(String value) {
        set("measurementName", value);
    }

    public int getGranularityPeriod() {
        Object v = get("granularityPeriod");
        // When the period was never set, the null slot gives 0, the same as an explicit period of
        // 0.
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setGranularityPeriod(int value) {
        set("granularityPeriod", new Integer(value));
    }

    public int getReportPeriod() {
        // The key is "reportingPeriod" while the accessors say ReportPeriod.
        Object v = get("reportingPeriod");
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setReportPeriod(int value) {
        set("reportingPeriod", new Integer(value));
    }

    public Schedule getSchedule() {
        return (Schedule) get("schedule");
    }

    public void setSchedule(Schedule value) {
        set("schedule", value);
    }

    public int getState() {
        Object v = get("state");
        // Like the other int attributes, an unset state reads as 0.
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setState(int value) {
        set("state", new Integer(value));
    }

    public int getReportByFile() {
        Object v = get("reportByFile");
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setReportByFile(int value) {
        set("reportByFile", new Integer(value));
    }

    public int getReportByEvent() {
        Object v = get("reportByEvent");
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setReportByEvent(int value) {
        set("reportByEvent", new Integer(value));
    }

    public ReportFormat getReportFormat() {
        return (ReportFormat) get("reportFormat");
    }

    public void setReportFormat(ReportFormat value) {
        set("reportFormat", value);
    }

    public PerformanceMonitorKey getPerformanceMonitorKey() {
        // Reads the same "managedEntityKey" slot as getManagedEntityKey; if a key that is not a
        // PerformanceMonitorKey was stored there, the cast throws ClassCastException.
        return (PerformanceMonitorKey) get("managedEntityKey");
    }

    public void setPerformanceMonitorKey(PerformanceMonitorKey value) {
        set("managedEntityKey", value);
    }

    public ManagedEntityKey makeManagedEntityKey() {
        // Delegates so that a subclass overriding makePerformanceMonitorKey also changes what this
        // returns.
        return makePerformanceMonitorKey();
    }

    public Schedule makeSchedule() {
        // Returns a new schedule that is not stored; call setSchedule to attach it.
        return new com.sun.management.oss.impl.pm.util.ScheduleImpl();
    }

    public PerformanceMonitorKey makePerformanceMonitorKey() {
        // The key's fields are all null, including its primary key, until the caller sets them,
        // for example with the result of its makePrimaryKey.
        return new com.sun.management.oss.impl.pm.measurement.PerformanceMonitorKeyImpl();
    }

    public ReportFormat makeReportFormat() {
        return new com.sun.management.oss.impl.pm.measurement.ReportFormatImpl();
    }

    public PerformanceAttributeDescriptor makePerformanceAttributeDescriptor() {
        // The descriptor is not added to any measurement-attributes array; subclasses take such
        // arrays through their own setters.
        return new com.sun.management.oss.impl.pm.measurement.PerformanceAttributeDescriptorImpl();
    }
}
