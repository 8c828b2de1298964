package com.sun.symon.base.client.task;

import java.util.Vector;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a task request's log for one agent. */
public class SMTaskRequestLogDetail {
    private final String name, port;
    private final Vector operations = new Vector();

    public SMTaskRequestLogDetail(String name, String port) {
        this.name = name;
        this.port = port;
    }

    public String getName() { return name; }
    public String getPort() { return port; }
    public Vector getOperations() { return operations; }
    public void addOperation(SMTaskRequestLogOperation operation) { operations.add(operation); }
}
