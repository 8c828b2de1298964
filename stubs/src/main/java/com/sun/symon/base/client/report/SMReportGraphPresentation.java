package com.sun.symon.base.client.report;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): titles of a report's graph. */
public class SMReportGraphPresentation implements Serializable {
    private String title;
    private String xLabel;
    private String yLabel;

    public SMReportGraphPresentation(String title, String xLabel, String yLabel) {
        this.title = title;
        this.xLabel = xLabel;
        this.yLabel = yLabel;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getXLabel() { return xLabel; }
    public void setXLabel(String xLabel) { this.xLabel = xLabel; }
    public String getYLabel() { return yLabel; }
    public void setYLabel(String yLabel) { this.yLabel = yLabel; }
}
