package com.sun.mfwk.instrum.server;

import com.sun.mfwk.instrum.server.impl.MfManagedElementServerImpl;

/**
 * Makes the managed element servers of the instrumentation toolkit.
 */
public class MfManagedElementServerFactory {

    /**
     * Private, so the class is never instantiated; use makeManagedElementServer.
     */
    private MfManagedElementServerFactory() {
    }

    /** A new server, to be initialized, started and then published by the application. */
    public static MfManagedElementServer makeManagedElementServer() {
        // Each call returns a new server; none is shared or cached.
        return new MfManagedElementServerImpl();
    }
}
