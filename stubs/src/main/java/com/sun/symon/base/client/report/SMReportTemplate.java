package com.sun.symon.base.client.report;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): what a report samples (group and filter) and how it is shown. */
public class SMReportTemplate implements Serializable {
    private SMReportPropertyGroup propertyGroup;
    private SMReportFilter filter;
    private SMReportFormat format;

    public SMReportTemplate(SMReportPropertyGroup propertyGroup, SMReportFilter filter, SMReportFormat format) {
        this.propertyGroup = propertyGroup;
        this.filter = filter;
        this.format = format;
    }

    public SMReportPropertyGroup getPropertyGroup() { return propertyGroup; }
    public void setPropertyGroup(SMReportPropertyGroup propertyGroup) { this.propertyGroup = propertyGroup; }
    public SMReportFilter getFilter() { return filter; }
    public void setFilter(SMReportFilter filter) { this.filter = filter; }
    public SMReportFormat getFormat() { return format; }
    public void setFormat(SMReportFormat format) { this.format = format; }
}
