package com.sun.ichange.client.job;

import java.util.Date;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a job held by the server; its name is
    its id. */
public class ICJobData {
    private final String name;
    private final String ownerName;
    private final ICJobParams params;
    private final String domain;
    private final String[] targets;
    private final Date scheduleDate;
    private boolean canceled;

    public ICJobData(String name, String ownerName, ICJobParams params, String domain, String[] targets,
            Date scheduleDate) {
        this.name = name;
        this.ownerName = ownerName;
        this.params = params;
        this.domain = domain;
        this.targets = targets;
        this.scheduleDate = scheduleDate;
    }

    public String getName() { return name; }
    public String getJobID() { return name; }
    public String getDescription() { return params.getJobType(); }
    public String getOwnerName() { return ownerName; }
    public ICJobParams getParams() { return params; }
    public String getDomain() { return domain; }
    public String[] getTargets() { return targets; }
    public Date getScheduleDate() { return scheduleDate; }
    public boolean getIsCanceled() { return canceled; }
    void setCanceled() { canceled = true; }
}
