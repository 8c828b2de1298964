/*
 * Bundles a report's information with its data, which is optional; isDataType tells which form the
 * report takes.
 */
package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.pm.opstatus.CurrentResultReport;
import com.sun.management.oss.pm.opstatus.ReportData;
import com.sun.management.oss.pm.opstatus.ReportInfo;

public class CurrentResultReportImpl implements CurrentResultReport {
    private ReportInfo reportInfo;
    private ReportData reportData;

    public CurrentResultReportImpl(ReportInfo reportInfo, ReportData reportData) {
        this.reportInfo = reportInfo;
        this.reportData = reportData;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public ReportData getReportData() {
        return reportData;
    }

    public boolean isDataType() {
        // True only when a non-null ReportData was passed to the constructor.
        return reportData != null;
    }
}
