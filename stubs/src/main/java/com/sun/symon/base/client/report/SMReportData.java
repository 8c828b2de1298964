package com.sun.symon.base.client.report;

import java.util.Vector;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a report's result: the sampled properties and the rows [agent, time, value per property]. */
public class SMReportData implements Serializable {
    private Vector propertyList;
    private Vector reportData;
    private boolean maxRecordsReached;

    public SMReportData(Vector propertyList, Vector reportData, boolean maxRecordsReached) {
        this.propertyList = propertyList;
        this.reportData = reportData;
        this.maxRecordsReached = maxRecordsReached;
    }

    public Vector getPropertyList() { return propertyList; }
    public void setPropertyList(Vector propertyList) { this.propertyList = propertyList; }
    public Vector getReportData() { return reportData; }
    public void setReportData(Vector reportData) { this.reportData = reportData; }
    public boolean isEmptyData() { return reportData == null || reportData.isEmpty(); }
    public boolean isMaxRecordsReached() { return maxRecordsReached; }
}
