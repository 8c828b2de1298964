package com.sun.symon.base.client.scm.manager;

import java.util.Map;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the outcome of moving processes between two containers. */
public class SCMMoveProcessesResult implements Serializable {
    private SCMContainer fromContainer;
    private SCMContainer toContainer;
    private Map successes;
    private Map failures;
    private Exception exception;

    public SCMMoveProcessesResult(SCMContainer fromContainer, SCMContainer toContainer, Map successes, Map failures, Exception exception) {
        this.fromContainer = fromContainer;
        this.toContainer = toContainer;
        this.successes = successes;
        this.failures = failures;
        this.exception = exception;
    }

    public SCMContainer getFromContainer() { return fromContainer; }
    public void setFromContainer(SCMContainer fromContainer) { this.fromContainer = fromContainer; }
    public SCMContainer getToContainer() { return toContainer; }
    public void setToContainer(SCMContainer toContainer) { this.toContainer = toContainer; }
    public Map getSuccesses() { return successes; }
    public void setSuccesses(Map successes) { this.successes = successes; }
    public Map getFailures() { return failures; }
    public void setFailures(Map failures) { this.failures = failures; }
    public Exception getException() { return exception; }
    public void setException(Exception exception) { this.exception = exception; }
    public String toString() { return "moved " + successes + ", failed " + failures + (exception == null ? "" : ", " + exception); }
}
