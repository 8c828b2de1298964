/*
 * Pairs an operational status report object with its format; both are fixed at construction and
 * only read afterwards.
 */
package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.pm.opstatus.ReportData;
import com.sun.management.oss.pm.opstatus.ReportFormat;

public class ReportDataImpl implements ReportData {
    private ReportFormat reportFormat;
    private Object operationalStatusMonitorReport;

    /**
     * The report comes first in the argument list, then its format.
     */
    public ReportDataImpl(Object report, ReportFormat reportFormat) {
        this.operationalStatusMonitorReport = report;
        this.reportFormat = reportFormat;
    }

    public ReportFormat getReportFormat() {
        return reportFormat;
    }

    public Object getOperationalStatusMonitorReport() {
        return operationalStatusMonitorReport;
    }
}
