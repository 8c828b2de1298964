package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job waiting a number of seconds. */
public class ICWaitJobParams extends ICJobParams {
    private int delay;

    public ICWaitJobParams() {
    }

    public ICWaitJobParams(int delay) {
        this.delay = delay;
    }

    public int getDelay() { return delay; }
}
