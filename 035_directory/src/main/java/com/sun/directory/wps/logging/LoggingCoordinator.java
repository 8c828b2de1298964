package com.sun.directory.wps.logging;

/**
 * Tells which identity synchronization component ("console", a connector's ID, ...) writes
 * this process's logs; each line the logs' handlers write starts with it.
 */
public class LoggingCoordinator {
    private static String connectorID = "";

    private LoggingCoordinator() {
    }

    public static synchronized void setConnectorID(String id) {
        connectorID = (id == null) ? "" : id;
    }

    public static synchronized String getConnectorID() {
        return connectorID;
    }
}
