package com.sun.ichange.client.job;

import java.io.Serializable;

/** Stand-in for the change-manager server's client API (com.sun.ichange): what a job does, by its subclass. */
public abstract class ICJobParams implements Serializable {
    /** The job's type: its class name without "IC" and "JobParams" (Reboot, Update, ...). */
    public String getJobType() {
        String n = getClass().getName();
        return n.substring(n.lastIndexOf('.') + 3, n.length() - "JobParams".length());
    }
}
