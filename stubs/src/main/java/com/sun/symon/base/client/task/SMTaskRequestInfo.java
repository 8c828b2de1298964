package com.sun.symon.base.client.task;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a task request's state in the server's queue and
 * the outcome of its last run. */
public class SMTaskRequestInfo implements Serializable {
    private final SMTaskRequestData data;
    private final boolean running, ran, failed, hasTarget;

    SMTaskRequestInfo(SMTaskRequestData data, boolean running, boolean ran, boolean failed, boolean hasTarget) {
        this.data = data;
        this.running = running;
        this.ran = ran;
        this.failed = failed;
        this.hasTarget = hasTarget;
    }

    public String getName() { return data.getName(); }
    public String getObjectGroupName() { return data.getObjectGroupName(); }
    public int getStatus() { return data.getStatus(); }
    public boolean isRunImmediate() { return !data.isScheduled(); }
    public boolean isPeriodic() { return data.periodMillis() > 0; }
    public boolean isRunning() { return running; }
    public boolean isSuspended() { return false; }
    /** Queued: a run is still to come. */
    public boolean isScheduled() { return data.isScheduled() && (!ran || isPeriodic()); }
    public boolean hasTarget() { return hasTarget; }
    public boolean isFailure() { return ran && failed; }
    public boolean isMissed() { return false; }
    public boolean isSuccess() { return ran && !failed; }
}
