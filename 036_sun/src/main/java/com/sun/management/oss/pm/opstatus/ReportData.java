/*
 * Serializable report data that pairs a report format with the operational status report object.
 */
package com.sun.management.oss.pm.opstatus;

public interface ReportData extends java.io.Serializable {
    public ReportFormat getReportFormat() throws IllegalStateException;

    public Object getOperationalStatusMonitorReport() throws IllegalStateException;
}
