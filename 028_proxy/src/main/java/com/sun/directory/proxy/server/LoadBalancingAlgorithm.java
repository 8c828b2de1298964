/*
 * Contract that a load-balancing strategy meets for a distribution server. It is set up with the
 * server, a BackendSet and its config entry, and it can be updated and finalized. For each LDAP
 * operation kind it returns an OpConnection to a backend. Setup and one update form take a
 * checkOnly flag and may throw ConfigException. Each connection getter takes the client operation,
 * a requested connection count and the client connection, and all but bind also take a BindRequest
 * association. Failures are reported as BackendConnectionException.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.BindRequest;

public interface LoadBalancingAlgorithm
{
    public void initializeLoadBalancing(DistributionServer distributionServer,
                                        BackendSet theBackendSet,
                                        ConfigEntry config,
                                        boolean checkOnly)
        throws ConfigException;
    
    public void finalizeLoadBalancing();
    
    /**
     * This no-argument update form declares no ConfigException, unlike the checkOnly form below
     * it.
     */
    public void updateLoadBalancingConfig();

    public void updateLoadBalancingConfig(boolean checkOnly)
             throws ConfigException;

    /**
     * Add, compare, delete, modify and modify-DN share this parameter order: operation, count,
     * client connection, association.
     */
    public OpConnection getAddConnection(ClientOperation clientOperation,
                                         int nbConnectionsRequested,
                                         ClientConnection myClient,
                                         BindRequest association)
        throws BackendConnectionException;
                                                   
    /**
     * Here the client connection comes before the requested count, and no BindRequest association
     * is passed.
     */
    public OpConnection getBindConnection(ClientOperation clientOperation,
                                          ClientConnection myClient,
                                          int nbConnectionsRequested)
        throws BackendConnectionException;

    public OpConnection getCompareConnection(ClientOperation clientOperation,
                                             int nbConnectionsRequested,
                                             ClientConnection clientConnection,
                                             BindRequest association)
        throws BackendConnectionException;

    public OpConnection getDeleteConnection(ClientOperation clientOperation,
                                            int nbConnectionsRequested,
                                            ClientConnection clientConnection,
                                            BindRequest association)
        throws BackendConnectionException;

    public OpConnection getModifyConnection(ClientOperation clientOperation,
                                            int nbConnectionsRequested,
                                            ClientConnection clientConnection,
                                            BindRequest association)
        throws BackendConnectionException;

    public OpConnection getModifyDNConnection(ClientOperation clientOperation,
                                              int nbConnectionsRequested,
                                              ClientConnection clientConnection,
                                              BindRequest association)
        throws BackendConnectionException;
                                              
    /**
     * Only the search getter takes usePersistent, placed between the count and the client
     * connection.
     */
    public OpConnection getSearchConnection(ClientOperation clientOperation,
                                            int nbConnectionsRequested,
                                            boolean usePersistent,
                                            ClientConnection clientConnection,
                                            BindRequest association)
        throws BackendConnectionException;
}
