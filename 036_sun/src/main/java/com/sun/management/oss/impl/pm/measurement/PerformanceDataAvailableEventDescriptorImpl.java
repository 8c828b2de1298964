/*
 * Describes the performance-data-available event. It has one attribute, "reportInformation", whose
 * class is the ReportInfo interface.
 */
package com.sun.management.oss.impl.pm.measurement;

public class PerformanceDataAvailableEventDescriptorImpl extends PmIRPEventPropertyDescriptorImpl {

    public PerformanceDataAvailableEventDescriptorImpl() {
        super("PerformanceDataAvailableEvent", new String[] {"reportInformation"}, new String[] {"com.sun.management.oss.pm.measurement.ReportInfo"});
    }
}
