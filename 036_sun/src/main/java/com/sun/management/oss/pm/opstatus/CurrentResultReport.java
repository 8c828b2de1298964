/*
 * Serializable operational status result report that exposes report info, report data and an
 * isDataType flag.
 */
package com.sun.management.oss.pm.opstatus;

public interface CurrentResultReport extends java.io.Serializable {
    public ReportInfo getReportInfo() throws IllegalStateException;

    public ReportData getReportData() throws IllegalStateException;

    public boolean isDataType();
}
