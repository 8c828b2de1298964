/*
 * A read-only pair of report info and report data, both fixed at construction. isDataType reports
 * whether the data part is there.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.pm.measurement.CurrentResultReport;
import com.sun.management.oss.pm.measurement.ReportData;
import com.sun.management.oss.pm.measurement.ReportInfo;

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
        // True only when reportData is non-null; reportInfo plays no part in the answer.
        return reportData != null;
    }
}
