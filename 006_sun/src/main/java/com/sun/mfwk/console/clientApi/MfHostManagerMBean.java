package com.sun.mfwk.console.clientApi;

import java.util.Set;

/**
 * The management interface of the host manager: the node agents (hosts) the master agent
 * monitors, with their connection and monitoring statuses.
 */
public interface MfHostManagerMBean {

    /** Adds the node agent at the JMX URL; status 1 means the user wants to monitor it. */
    void addHost(String url, String username, String pwd, Integer status)
        throws InvalidArgumentException, HostProcessingException;

    /** Adds the node agent of the host at the port; status 1 means the user wants to monitor it. */
    void addHost(String host, String username, String pwd, Integer port, Integer status)
        throws InvalidArgumentException, HostProcessingException;

    /**
     * Throws HostNotFoundException when the given host name cannot be matched.
     */
    void removeHost(String hostname) throws HostNotFoundException;

    Integer getHostMonitoringStatus(String nodeagenthost);

    Integer getHostConnectionStatus(String nodeagenthost);

    /**
     * Uses the same scale as addHost, where 1 means the user wants the host monitored.
     */
    void setHostMonitoringStatus(String host, Integer i);

    Integer getHostPort(String host);

    String getNodeListLocation();

    void reset();

    /**
     * Unlike reset(), this targets one node agent and may fail with any exception.
     */
    void reset(String nodeAgentHost) throws Exception;

    Set getNodeList();
}
