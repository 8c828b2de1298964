package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job comparing hosts with a reference inventory. */
public class ICCompareJobParams extends ICJobParams {
    private String rulesPath;
    private String refInventory;
    private String reportPath;

    public ICCompareJobParams() {
    }

    public ICCompareJobParams(String rulesPath, String refInventory, String reportPath) {
        this.rulesPath = rulesPath;
        this.refInventory = refInventory;
        this.reportPath = reportPath;
    }

    public String getRulesPath() { return rulesPath; }
    public String getRefInventory() { return refInventory; }
    public String getReportPath() { return reportPath; }
}
