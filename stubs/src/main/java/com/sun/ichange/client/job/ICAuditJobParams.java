package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job auditing hosts against rules. */
public class ICAuditJobParams extends ICJobParams {
    private String rulesPath;
    private String folderPath;
    private String prefix;

    public ICAuditJobParams() {
    }

    public ICAuditJobParams(String rulesPath, String folderPath, String prefix) {
        this.rulesPath = rulesPath;
        this.folderPath = folderPath;
        this.prefix = prefix;
    }

    public String getRulesPath() { return rulesPath; }
    public String getFolderPath() { return folderPath; }
    public String getPrefix() { return prefix; }
}
