package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job rebooting hosts. */
public class ICRebootJobParams extends ICJobParams {
    private String operation;

    public ICRebootJobParams() {
    }

    public ICRebootJobParams(String operation) {
        this.operation = operation;
    }

    public String getOperation() { return operation; }
}
