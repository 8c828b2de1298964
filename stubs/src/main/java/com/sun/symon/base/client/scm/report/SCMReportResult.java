package com.sun.symon.base.client.scm.report;

import java.util.Vector;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): one report result for the pages: rows, property, instance count, legend. */
public class SCMReportResult implements Serializable {
    private Vector reportData;
    private SCMReportProperty reportProperty;
    private int instanceCount;
    private Vector allProps;
    private String legend;

    public SCMReportResult() {
    }

    public SCMReportResult(Vector reportData, SCMReportProperty reportProperty, int instanceCount) {
        this.reportData = reportData;
        this.reportProperty = reportProperty;
        this.instanceCount = instanceCount;
    }

    public Vector getReportData() { return reportData; }
    public void setReportData(Vector reportData) { this.reportData = reportData; }
    public SCMReportProperty getReportProperty() { return reportProperty; }
    public void setReportProperty(SCMReportProperty reportProperty) { this.reportProperty = reportProperty; }
    public int getInstanceCount() { return instanceCount; }
    public void setInstanceCount(int instanceCount) { this.instanceCount = instanceCount; }
    public Vector getAllProps() { return allProps; }
    public void setAllProps(Vector allProps) { this.allProps = allProps; }
    public String getLegend() { return legend; }
    public void setLegend(String legend) { this.legend = legend; }
}
