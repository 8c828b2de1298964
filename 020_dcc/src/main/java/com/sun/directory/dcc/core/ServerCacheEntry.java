package com.sun.directory.dcc.core;

import com.sun.directory.common.schema.LDAPSchema;

import java.util.Map;

/**
 * A server known to the topology cache, whether found through the ADS or discovered by URL.
 */
public interface ServerCacheEntry {

  /**
   * Returns the URL the server uses to register with the ADS
   */
  public String getRegisteredURL();

  /**
   * @return The secured URL the server uses to register with the ADS
   * (if any)
   */
  public String getSecureRegisteredURL();
  
  /**
   * @return The URL the server was discovered with
   */
  public String getDiscoveredURL();

  /**
   * @return The URL to be used by the configuration API to connect to 
   * this server: the registered URL if any, otherwise the discovered one.
   */
  public String getConfigURL();
  /**
   * Compares against the registered, secure registered and discovered URLs; the argument must not
   * be null.
   */
  public boolean matchesURL(String url);
  
  /**
   * @return The matching ADSServerCacheEntry, null if not registered
   */
  public ADSServerCacheEntry getADSEntry();
  /**
   * @return The exception that appeared during the last attempt to connect
   * to the server. Null if the last attempt was successful.
   */
  public ServerCacheException getLastLoadException();
  /**
   * The properties of a server entry are modeled as a Map of properties.
   * The keys are the names of the properties as a String.
   * The values are String arrays or null.
   * @see SlapyUtils for more information about SLAPY Property Maps.
   * @return a Map of properties.
   */
  public Map getProperties();
  
  public String getHostnameAndPort();
  public String getVersionNumber();
  public boolean is6xRelease();
  
  /**
   * Get the information about this server so that it is completely 
   * loaded in memory.
   */
  public boolean isCompletelyLoaded();
  /**
   * Marks the entry as fully loaded; an overriding implementation does the actual loading.
   */
  public void loadCompletely();
  
  public void loadSchema();
  public boolean isSchemaLoaded();
  public LDAPSchema getSchema();
  
}
