/*
 * Event type that carries the ReportInfo of an operational status report. EVENT_TYPE_VALUE tags
 * the event and REPORT_INFORMATION names its single attribute.
 */
package com.sun.management.oss.pm.opstatus;

import com.sun.management.oss.util.IRPEvent;

/**
 * Event telling that an operational status report is available.
 */
public interface OperationalStatusDataAvailableEvent extends IRPEvent {
    public static final String EVENT_TYPE_VALUE = "OperationalStatusDataAvailableEvent";

    public static final String REPORT_INFORMATION = "reportInformation";

    public ReportInfo getReportInformation() throws IllegalStateException;

    public void setReportInformation(ReportInfo value) throws IllegalArgumentException;
}
