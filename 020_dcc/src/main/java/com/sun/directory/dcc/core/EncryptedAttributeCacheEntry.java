package com.sun.directory.dcc.core;

import java.util.Map;

/**
 * Interface representing an encrypted attribute entry that is
 * one of the topology cache entries.
 * <p>
 * An entry has an attribute name, its replica and a map of properties
 */
public interface EncryptedAttributeCacheEntry {
  public String                getAttrName();
  public ReplicaCacheEntry     getReplica();
  /**
   * May return the implementation's own map rather than a copy.
   */
  public Map                   getProperties();
}
