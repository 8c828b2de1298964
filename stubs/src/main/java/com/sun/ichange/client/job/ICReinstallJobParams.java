package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job reinstalling hosts. */
public class ICReinstallJobParams extends ICJobParams {
    public ICReinstallJobParams() {
    }
}
