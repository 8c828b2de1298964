/*
 * Typed front for the generic mapping cache that holds client-to-backend affinities, looked up by
 * bind DN, by client address, or by both together. When the cache is disabled, each lookup returns
 * null without touching it. Otherwise it casts whatever the generic cache holds for that key.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.util.GenericMappingCache;

import java.net.InetAddress;

public class ClientBackendServerAffinityCache extends GenericMappingCache {

  /**
   * The enabled flag and both timeouts are passed unchanged to GenericMappingCache.
   */
  public ClientBackendServerAffinityCache(boolean enabled, int timeout, int rebindCheckTimeout) {
    super(enabled, timeout, rebindCheckTimeout);
  }

  public ClientBackendServerAffinity get(String bindDn) {
    if ( cacheEnabled() )
      return (ClientBackendServerAffinity) super.get(bindDn);
    return null;
  }

  public ClientBackendServerAffinity get(InetAddress inetAddress) {
    if ( cacheEnabled() )
      return (ClientBackendServerAffinity) super.get(inetAddress);
    return null;
  }

  public ClientBackendServerAffinity get(BackendSet.DnPlusInetAddress dnInetAddr) {
    if ( cacheEnabled() )
      return (ClientBackendServerAffinity) super.get(dnInetAddr);
    return null;
  }

}
