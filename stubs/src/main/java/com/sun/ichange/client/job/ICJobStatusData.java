package com.sun.ichange.client.job;

import java.util.Date;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the state of a job, or of a job on one
    host (target). */
public class ICJobStatusData {
    public static final int PENDING = 0, RUNNING = 1, SUCCESS = 2, FAILED = 3;

    private final String target;
    private final int state;
    private final Date startDate, endDate;
    private final String errorMessage;

    public ICJobStatusData(String target, int state, Date startDate, Date endDate, String errorMessage) {
        this.target = target;
        this.state = state;
        this.startDate = startDate;
        this.endDate = endDate;
        this.errorMessage = errorMessage;
    }

    public String getTarget() { return target; }
    public Date getStartDate() { return startDate; }
    public Date getEndDate() { return endDate; }
    public String getErrorMessage() { return errorMessage; }
    public boolean isPending() { return state == PENDING; }
    public boolean isRunning() { return state == RUNNING; }
    public boolean isSuccess() { return state == SUCCESS; }
    public boolean isFailed() { return state == FAILED; }
    public boolean isCompleted() { return state == SUCCESS || state == FAILED; }
}
