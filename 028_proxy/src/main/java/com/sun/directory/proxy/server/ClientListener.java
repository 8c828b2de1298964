/*
 * Abstract thread type for client listeners. A subclass receives the distribution server and its
 * config entry in initializeListener and does its work in run. stopListening stops it. The
 * remaining methods report its name, address, config DN, stats DN and access limits.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;

public abstract class ClientListener extends Thread {
  
  public abstract void initializeListener(DistributionServer server,
                                          ConfigEntry listenerConfigEntry, boolean checkUpOnly) 
      throws ConfigException;

  public abstract String getNormalizedConfigEntryDN();

  public abstract boolean mayAccessConfig();

  public abstract boolean localEntriesOnly();
    
  public abstract void run();

  public abstract String getListenerName();

  public abstract String getAddressAndPort();

  public abstract void stopListening();

  public abstract String getStatCollectorDN();

}
