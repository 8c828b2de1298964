/*
 * Describes the performance-data event. It has a single attribute, "reportData", whose class is
 * the ReportData interface.
 */
package com.sun.management.oss.impl.pm.measurement;

public class PerformanceDataEventDescriptorImpl extends PmIRPEventPropertyDescriptorImpl {

    public PerformanceDataEventDescriptorImpl() {
        super("PerformanceDataEvent", new String[] {"reportData"}, new String[] {"com.sun.management.oss.pm.measurement.ReportData"});
    }
}
