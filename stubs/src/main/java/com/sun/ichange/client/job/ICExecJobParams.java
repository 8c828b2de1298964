package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job running a command on hosts. */
public class ICExecJobParams extends ICJobParams {
    private String command;
    private String reportPath;

    public ICExecJobParams() {
    }

    public ICExecJobParams(String command, String reportPath) {
        this.command = command;
        this.reportPath = reportPath;
    }

    public String getCommand() { return command; }
    public String getReportPath() { return reportPath; }
}
