package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;

/**
 * Contract for judging whether a backend LDAP server is available, set up from its distribution
 * server, backend and config entry, and queried through isAvailable or isAvailableFast.
 */
public interface AvailabilityMonitor {
  public void initializeAvailability(DistributionServer distributionServer,
                                     LDAPServer ldapServer,
                                     ConfigEntry statCollectorConfigEntry,
                                     boolean checkUpOnly)
      throws ConfigException;
  public boolean isAvailable();
  public boolean isAvailableFast();
  public boolean checkUpOnly();
}
