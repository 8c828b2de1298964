package com.sun.mfwk.console.clientApi;

/**
 * The management interface of the console's client API.
 */
public interface ClientApiMBean {

    /** The version of the client API. */
    String getVersion();

    /** True when the client API runs inside the master agent. */
    boolean isRunInMasterAgent();
}
