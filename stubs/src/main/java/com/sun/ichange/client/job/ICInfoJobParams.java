package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job reporting hosts' software. */
public class ICInfoJobParams extends ICJobParams {
    private String reportPath;

    public ICInfoJobParams() {
    }

    public ICInfoJobParams(String reportPath) {
        this.reportPath = reportPath;
    }

    public String getReportPath() { return reportPath; }
}
