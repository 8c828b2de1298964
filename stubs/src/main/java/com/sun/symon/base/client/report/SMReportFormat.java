package com.sun.symon.base.client.report;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): how a report is shown: a line graph or a table. */
public class SMReportFormat implements Serializable {
    private String formatType;
    private int option;
    private SMReportGraphPresentation presentation;

    public SMReportFormat(String formatType, int option, SMReportGraphPresentation presentation) {
        this.formatType = formatType;
        this.option = option;
        this.presentation = presentation;
    }

    public String getFormatType() { return formatType; }
    public void setFormatType(String formatType) { this.formatType = formatType; }
    public int getOption() { return option; }
    public void setOption(int option) { this.option = option; }
    public SMReportGraphPresentation getPresentation() { return presentation; }
    public void setPresentation(SMReportGraphPresentation presentation) { this.presentation = presentation; }
}
