package com.sun.ichange.client.log;

import java.util.Date;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a record of the job log (a job's step on
    a host). */
public class ICJobLogRecord extends ICLogRecord {
    private final String jobID, command, hostName, status;

    public ICJobLogRecord(Date timestamp, String jobID, String command, String hostName, String status, String message) {
        super(timestamp, message);
        this.jobID = jobID;
        this.command = command;
        this.hostName = hostName;
        this.status = status;
    }

    public String getJobID() { return jobID; }
    public String getCommand() { return command; }
    public String getHostName() { return hostName; }
    public String getStatus() { return status; }
}
