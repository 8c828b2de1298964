package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job setting hosts up. */
public class ICSetupJobParams extends ICJobParams {
    public ICSetupJobParams() {
    }
}
