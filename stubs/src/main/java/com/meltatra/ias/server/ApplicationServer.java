package com.meltatra.ias.server;

/**
 * Stand-in for the application server (com.meltatra.ias.server.ApplicationServer) the search
 * runs inside: its context names the server.xml given by the system property
 * com.meltatra.ias.server.configURL.
 */
public class ApplicationServer {
    private static final ServerContext CONTEXT = new ServerContext();

    public static ServerContext getServerContext() {
        return CONTEXT;
    }
}
