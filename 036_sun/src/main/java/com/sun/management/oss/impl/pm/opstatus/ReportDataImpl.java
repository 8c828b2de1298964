package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.pm.opstatus.ReportData;
import com.sun.management.oss.pm.opstatus.ReportFormat;

public class ReportDataImpl implements ReportData {
    private ReportFormat reportFormat;
    private Object performanceMonitorReport;

    public ReportDataImpl(Object report, ReportFormat reportFormat) {
        this.performanceMonitorReport = report;
        this.reportFormat = reportFormat;
    }

    public ReportFormat getReportFormat() {
        return reportFormat;
    }

    public Object getPerformanceMonitorReport() {
        return performanceMonitorReport;
    }
}
