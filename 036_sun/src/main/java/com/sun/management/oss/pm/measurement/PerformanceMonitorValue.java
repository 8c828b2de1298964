/*
 * Holds the settings shared by the by-classes and by-objects monitor forms: name, granularity and
 * reporting periods, schedule, state, report-by-file and report-by-event ints, report format and
 * the monitor's key. Getters declare IllegalStateException and setters declare
 * IllegalArgumentException.
 */
package com.sun.management.oss.pm.measurement;

import com.sun.management.oss.ManagedEntityValue;
import com.sun.management.oss.pm.util.Schedule;

public interface PerformanceMonitorValue extends ManagedEntityValue {
    /**
     * These are attribute name strings for the settings below. NAME maps to "measurementName"
     * rather than "name", and REPORT_PERIOD maps to "reportingPeriod".
     */
    public static final String NAME = "measurementName";

    public static final String GRANULARITY = "granularityPeriod";

    public static final String REPORT_PERIOD = "reportingPeriod";

    public static final String SCHEDULE = "schedule";

    public static final String STATE = "state";

    public static final String REPORT_BY_FILE = "reportByFile";

    public static final String REPORT_BY_EVENT = "reportByEvent";

    public static final String REPORT_FORMAT = "reportFormat";

    public String getName() throws IllegalStateException;

    public void setName(String value) throws IllegalArgumentException;

    public int getGranularityPeriod() throws IllegalStateException;

    public void setGranularityPeriod(int value) throws IllegalArgumentException;

    public int getReportPeriod() throws IllegalStateException;

    public void setReportPeriod(int value) throws IllegalArgumentException;

    public Schedule getSchedule() throws IllegalStateException;

    public void setSchedule(Schedule value) throws IllegalArgumentException;

    public int getState() throws IllegalStateException;

    public void setState(int value) throws IllegalArgumentException;

    /**
     * Report-by-file and report-by-event are ints, not booleans.
     */
    public int getReportByFile() throws IllegalStateException;

    public void setReportByFile(int value) throws IllegalArgumentException;

    public int getReportByEvent() throws IllegalStateException;

    public void setReportByEvent(int value) throws IllegalArgumentException;

    public ReportFormat getReportFormat() throws IllegalStateException;

    public void setReportFormat(ReportFormat value) throws IllegalArgumentException;

    public PerformanceMonitorKey getPerformanceMonitorKey() throws IllegalStateException;

    public void setPerformanceMonitorKey(PerformanceMonitorKey value) throws IllegalArgumentException;

    /**
     * These factories return new Schedule, key, ReportFormat and attribute descriptor objects,
     * which are filled in and passed to the matching setters or to the by-classes and by-objects
     * attribute arrays.
     */
    public Schedule makeSchedule();

    public PerformanceMonitorKey makePerformanceMonitorKey();

    public ReportFormat makeReportFormat();

    public PerformanceAttributeDescriptor makePerformanceAttributeDescriptor();
}
