/*
 * Cache value recording which backend server a client was last routed to and whether that
 * operation was a write. Each constructor sets just one key: the bind DN, the client address, or
 * both combined. The other two keys stay null. The backend server stays null until
 * setBackendServer is called, and lastOpWasWrite starts as false.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.util.GenericMappingValue;

import java.net.InetAddress;

public class ClientBackendServerAffinity extends GenericMappingValue {

  private BackendServer backendServer;
  private boolean lastOpWasWrite;
  private String bindDn;
  private InetAddress inetAddress;
  private BackendSet.DnPlusInetAddress dnPlusInetAddress;

  public ClientBackendServerAffinity(String bindDn) {
    this.bindDn = bindDn;
  }

  public ClientBackendServerAffinity(InetAddress inetAddress) {
    this.inetAddress = inetAddress;
  }

  public ClientBackendServerAffinity(BackendSet.DnPlusInetAddress dnPlusInetAddress) {
    this.dnPlusInetAddress = dnPlusInetAddress;
  }

  public void setBackendServer(BackendServer backendServer) {
    this.backendServer = backendServer;
  }

  public BackendServer getBackendServer() {
    return backendServer;
  }

  public void setLastOpWasWrite(boolean lastOpWasWrite) {
    this.lastOpWasWrite = lastOpWasWrite;
  }

  public boolean wasLastOpWrite() {
    return lastOpWasWrite;
  }

  public String getBindDn() {
    return bindDn;
  }

  public InetAddress getInetAddress() {
    return inetAddress;
  }

  public BackendSet.DnPlusInetAddress getDnPlusInetAddress() {
    return dnPlusInetAddress;
  }

}
