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

    public SCMReportProperty getProperty() { return reportProperty; }

    /** The rows, one a line, a row's values joined by the separator (a value that is a list: by the list separator). */
    public String toCSV(String separator, String listSeparator) {
        StringBuffer csv = new StringBuffer();
        for (int i = 0; reportData != null && i < reportData.size(); i++) {
            Object row = reportData.get(i);
            if (row instanceof java.util.List) {
                java.util.List values = (java.util.List) row;
                for (int j = 0; j < values.size(); j++) {
                    Object v = values.get(j);
                    if (j > 0) csv.append(separator);
                    if (v instanceof java.util.List) {
                        for (int k = 0; k < ((java.util.List) v).size(); k++) csv.append(k > 0 ? listSeparator : "").append(((java.util.List) v).get(k));
                    } else {
                        csv.append(v);
                    }
                }
            } else {
                csv.append(row);
            }
            csv.append('\n');
        }
        return csv.toString();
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
