/* Stand-in for the N1 Service Provisioning System client: a plan; its one step is a native command line. */
package com.sun.n1.sps.model.plan;

public class ExecutionPlan {
    private final String fullName;
    private final String command;

    public ExecutionPlan(String fullName, String command) {
        this.fullName = fullName;
        this.command = command;
    }

    public String getName() {
        return fullName.substring(fullName.lastIndexOf('/') + 1);
    }

    public String getFullName() {
        return fullName;
    }

    public String getDescription() {
        return command;
    }
}
