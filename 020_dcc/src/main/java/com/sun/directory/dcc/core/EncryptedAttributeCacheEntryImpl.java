/*
 * Holds the replica, the attribute name and the property map given to the constructor, and returns
 * them unchanged through the EncryptedAttributeCacheEntry getters.
 */
package com.sun.directory.dcc.core;

import java.util.HashMap;
import java.util.Map;

/**
 * See EncryptedAttributeCacheEntry.
 */
class EncryptedAttributeCacheEntryImpl implements EncryptedAttributeCacheEntry {
  ReplicaCacheEntryImpl _replicaEntry;
  String                _attrName;
  Map                   _properties  = new HashMap();

  public EncryptedAttributeCacheEntryImpl(ReplicaCacheEntryImpl replica, String attrName,
                            Map slapyProperties) {
    _replicaEntry = replica;
    _attrName     = attrName;
    // The caller's map is stored by reference, replacing the empty HashMap from the field
    // initializer.
    _properties   = slapyProperties;
  }

  public String getAttrName() {
    return _attrName;
  }

  public ReplicaCacheEntry getReplica() {
    return _replicaEntry;
  }

  public Map getProperties() {
    return _properties;
  }
}
