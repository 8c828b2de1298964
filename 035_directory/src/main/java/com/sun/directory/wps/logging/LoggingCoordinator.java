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
        // Null is stored as "", so a line then shows an empty field followed by its space.
        connectorID = (id == null) ? "" : id;
    }

    public static synchronized String getConnectorID() {
        return connectorID;
    }

    private static Object mqClient;

    /** The message queue client the console's log records may go out on; null when there is none. */
    public static synchronized void setMQClient(Object client) {
        // Kept as Object; callers must cast it to the client type they expect.
        mqClient = client;
    }

    public static synchronized Object getMQClient() {
        return mqClient;
    }
}
