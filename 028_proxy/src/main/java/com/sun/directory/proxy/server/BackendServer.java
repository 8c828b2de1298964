/*
 * Pairs one LDAP server with the backend set it belongs to and forwards almost every call to that
 * server. It adds only locking on start and stop and a cached copy of the set's ID. Connections
 * come from the LDAPServer through the get*Connection methods, and read connections are handed
 * back through releaseReadConnection. The PROXY_USE constants record whether proxying is known to
 * be allowed, denied or not yet decided.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.BindRequest;

public class BackendServer {
  // when holding any flag, PROXY_USE_UNKNOWN means we do not find out
  // yet whether we can proxy or not; PROXY_USE_ALLOWED means we can
  // proxy; PROXY_USE_DENIED means we cannot proxy

  public static final int PROXY_USE_UNKNOWN = 0; 
  public static final int PROXY_USE_DENIED = 1;
  public static final int PROXY_USE_ALLOWED = 2;

  /**
   * Stop modes that stop() passes unchanged to LDAPServer.stop.
   */
  public static final int STOP_MODE_ABORT = 1;
  public static final int STOP_MODE_ABORT_IF_NOT_USED = 2;

  LDAPServer ldapServer;
  BackendSet backendSet;
  /**
   * Copied once in the constructor, so a later change to the set's ID is not reflected here.
   */
  int backendSetID;

  public BackendServer(BackendSet backendSet, LDAPServer ldapServer) {
    this.backendSet = backendSet;
    this.ldapServer = ldapServer;
    // backendSet must not be null, since its ID is read right away.
    this.backendSetID = backendSet.getBackendSetID();
  }

  /**
   * Synchronized on this wrapper, so start and stop called through the same BackendServer never
   * overlap; calls made directly on the LDAPServer are not covered by this lock.
   */
  public synchronized boolean start() {
    return ldapServer.start();
  }

  public synchronized void stop(int stopMode, String msg) {
    ldapServer.stop(stopMode, msg);
  }

  /**
   * Reads the LDAPServer's started field directly, without taking the lock used by start and stop.
   */
  public boolean started() {
    return ldapServer.started;
  }

  public boolean readOnly() {
    return ldapServer.readOnly();
  }

  public BackendSet getBackendSet() {
    return backendSet;
  }

  public int getBackendSetID() {
    return backendSetID;
  }

  /* delegate to ldapServer */

  public int getServerPort() {
    return ldapServer.getServerPort();
  }

  public String getProtocol() {
    return ldapServer.getProtocol();
  }

  public boolean useProxiedAuth() {
    return ldapServer.useProxiedAuth();
  }

  /**
   * The arguments are reordered when forwarded, because LDAPServer.getBindConnection takes the
   * timeout first.
   */
  public OpConnection getBindConnection(ClientConnection clientConnection,
                                        int timeout)
      throws BackendConnectionException {
    return ldapServer.getBindConnection(timeout, clientConnection);
  }

  public OpConnection getReadConnection(int timeout,
                                        boolean bind,
                                        ClientConnection clientConnection,
                                        BindRequest bindRequest)
    throws BackendConnectionException {

    return ldapServer.getReadConnection(timeout, bind, clientConnection, bindRequest);
  }

  /**
   * Read connections are returned through the LDAPServer's general releaseConnection.
   */
  public void releaseReadConnection(OpConnection readConnection) {
    ldapServer.releaseConnection(readConnection);
  }

  public OpConnection getWriteConnection(int timeout,
                                         ClientConnection clientConnection,
                                         BindRequest bindRequest)
      throws BackendConnectionException {
    return ldapServer.getWriteConnection(timeout, clientConnection, bindRequest);
  }

  public int availableConnections(ClientConnection clientConnection,
                                  int typeOfConnection,
                                  boolean preCreatedOnly) {
    return ldapServer.availableConnections(clientConnection,
                                           typeOfConnection,
                                           preCreatedOnly);
  }

  public boolean addressEquals(String protocol) {
    return ldapServer.addressEquals(protocol);
  }

  /**
   * Bind credentials are read from LDAPServer fields on every call, so they always show its
   * current values.
   */
  public String getProxyBindDN() {
    return ldapServer.proxyBindDN;
  }

  public String getProxyBindPW() {
    return ldapServer.proxyBindPW;
  }

  public boolean lookupCheckProxyPermission(ClientOperation clientOperation,
                                            OpConnection readConnection,
                                            String dn) {
    return ldapServer.lookupCheckProxyPermission(clientOperation,
                                                 readConnection,
                                                 dn);
  }

  public String getName() {
    return ldapServer.getName();
  }

  public String toString() {
    return ldapServer.toString();
  }

  public int maxNumConnections(int type) {
    return ldapServer.maxNumConnections(type);
  }

  public boolean useLooseConnectionTyping() {
    // Read straight from an LDAPServer field rather than through a method.
    return ldapServer.useLooseConnectionTyping;
  }

}
