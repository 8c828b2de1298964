package com.meltatra.ias.server;

/**
 * Stand-in for the application server's context (com.meltatra.ias.server.ServerContext): where
 * its server.xml is (system property com.meltatra.ias.server.configURL).
 */
public class ServerContext {
    public String getServerConfigURL() {
        return System.getProperty("com.meltatra.ias.server.configURL");
    }
}
