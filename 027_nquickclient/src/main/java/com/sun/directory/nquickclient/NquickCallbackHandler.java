/*
 * Carries the settings for one agent connection: host, port, whether v6 agent names are used,
 * trust store, and system user name and password. NquickClient fills the protected fields
 * directly, and connectors read them through the getters.
 */
package com.sun.directory.nquickclient;

import java.security.KeyStore;

public class NquickCallbackHandler {
    protected String host = null;
    public String getAgentHost() {
        return host;
    }
    
    protected int port=0;
    public int getAgentPort() {
        return port;
    }
    
    protected boolean useAgentV6 = false;
    public boolean useAgentV6() {
        return useAgentV6;
    }

    protected KeyStore truststore = null;
    public KeyStore getTrustStore() {
        return truststore;
    }
    
    protected String systemUserPassword = null;
    public String getSystemUserPassword() {
        return systemUserPassword;
    }
                
    protected String systemUserName = null;
    public String getSystemUserName() {
        return systemUserName;
    }
}
