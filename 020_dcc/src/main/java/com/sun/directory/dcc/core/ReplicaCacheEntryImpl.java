/*
 * Caches what is known about one replica, meaning one suffix on one directory server. Its property
 * map holds SLAPY properties whose values are String arrays. Role, state, generation id and
 * catching-up status are derived from those properties, the server's tasks, the incoming
 * agreements, the replica topology and the suffix's replication state map. The setters for server,
 * suffix and topology keep two-way links by removing this entry from the old owner's replica set
 * and adding it to the new one. The constructor calls two of these setters, so a new entry is
 * registered with its server and suffix at once.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.slapy.utils.CSN;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class ReplicaCacheEntryImpl implements ReplicaCacheEntry {
  
  /**
   * Returned as is by the getters, so callers add and remove agreements through the live sets.
   */
  HashSet _agreementEntries;
  HashSet _incomingAgreementEntries;
  
  /**
   * These maps are exposed live by the get*Map methods, while getIndexes, getReplicationRules and
   * getEncryptedAttributes return fresh copies of their values.
   */
  Map _indexEntryMap;
  Map _replicationRulesEntryMap;
  Map _encrAttrEntryMap;

  Map _properties;
  /**
   * Keys read by isCatchingUp include "repl-state-max-csn", "repl-state-top-csn",
   * "repl-state-max-pcsn" and "repl-state-top-pcsn".
   */
  Map _replStateInfos;
  Map _id2EntryCounters;
  
  DSServerCacheEntryImpl _serverEntry;
  SuffixCacheEntryImpl _suffixEntry;
  ReplicaTopoCacheEntryImpl _topoEntry;
  
  boolean _shadow;
  
  private int _replConflicts;
  /**
   * The empty property map created first is replaced by the caller's map, which is then shared
   * rather than copied.
   */
  ReplicaCacheEntryImpl(DSServerCacheEntryImpl server, SuffixCacheEntryImpl suffix, Map slapyProperties) {
    
    _agreementEntries = new HashSet();
    _incomingAgreementEntries = new HashSet();
    _indexEntryMap = new HashMap();
    _replicationRulesEntryMap = new HashMap();
    _encrAttrEntryMap = new HashMap();
    _properties = new HashMap();
    _replStateInfos = new HashMap();
    _id2EntryCounters = new HashMap();
    // With no topology linked, getState reports 6 for any replicated role until setReplicaTopo is
    // called.
    _topoEntry = null;
    _shadow = false;
    _replConflicts = 0;
    
    setServer(server);
    setSuffix(suffix);      
    _properties = slapyProperties;
  }
  /**
   * Only the first value of "repl-role" is read. The codes are 0 for missing, "not-replicated" or
   * unknown roles, 1 for master, 2 for hub, 3 for a consumer with an ADS entry and 4 for a
   * consumer without one.
   */
  public int getRole() {
    
    int result;
    String role[] = (String[])_properties.get("repl-role");
    
    if (role == null) {
      result = 0;
    } else if (role[0].equals("not-replicated")) {
      result = 0;
    } else if (role[0].equals("master")) {
      result = 1;
    } else if (role[0].equals("hub")) {
      result = 2;
    } else if (role[0].equals("consumer")) {
      // a consumer not registered in the ADS is reported separately
      if (getServer().getADSEntry() == null) {
        result = 4;
      } else {
        result = 3;
      }
    } else {
      result = 0;
    }
    
    return result;
  }
  public DSServerCacheEntry getServer() {
    return _serverEntry;
  }
  public SuffixCacheEntry getSuffix() {
    return _suffixEntry;
  }
  public Set getAgreements() {
    return _agreementEntries;
  }
  public Set getIncomingAgreements() {
    return _incomingAgreementEntries;
  }
  public Set getIndexes() {
    return new HashSet(_indexEntryMap.values());
  }
  public Set getReplicationRules() {
    return new HashSet(_replicationRulesEntryMap.values());
  }
  public Map getIndexMap() {
    return _indexEntryMap;
  }
  public Map getReplicationRulesMap() {
    return _replicationRulesEntryMap;
  }
  public Map getId2EntryCounters() {
    return _id2EntryCounters;
  }
  public Set getEncryptedAttributes() {
    return new HashSet(_encrAttrEntryMap.values());
  }
  public Map getEncryptedAttributesMap() {
    return _encrAttrEntryMap;
  }
  public Map getProperties() {
    return _properties;
  }
  public long getEntryCount() {
    
    // Defaults to 0 when "entry-count" is absent.
    return SlapyUtils.getLongProp(_properties, "entry-count", 0);
  }
  
  public Set getAttributetoReindex() {
    
    return SlapyUtils.getCollectionProp(_properties, "attr-need-reindex", new HashSet());
  }
  
  public String getDbName() {
    
    return SlapyUtils.getStringProp(_properties, "db-name", null);
  }
  /**
   * Parses "repl-ruv" into a RUV and returns null when that RUV is not valid.
   */
  public String getGenerationId() {
    
    String result;
    RUV ruv = new RUV((String[])_properties.get("repl-ruv"));
    
    if (ruv.isValid()) {
      result = ruv.getGenerationId();
    } else {
      result = null;
    }
    return result;
  }
  /**
   * Scans the server's tasks for one of type 1 that is still ongoing on this replica's "db-name".
   * The loop stops at the first match, and the result is null when the replica has no db-name.
   */
  public TaskCacheEntry getImporterTask() {
    
    TaskCacheEntry result = null;
    String replicaDbName = getDbName();
    
    if (replicaDbName != null) {
      Iterator it = _serverEntry.getTasks().iterator();
      
      while (it.hasNext() && (result == null)) {
        TaskCacheEntry taskEntry = (TaskCacheEntry)it.next();
        if ((taskEntry.getType() == 1) && (replicaDbName.equals(taskEntry.getDbName())) && (taskEntry.isOnGoing())) {
          result = taskEntry;          
        }
      }
    }
    return result;
  }
  /**
   * Counts the agreements whose state is not 2. getState is not consulted for any other value.
   */
  public int countEnabledAgreements() {
    int result = 0;
    Iterator it = _agreementEntries.iterator();
    
    while (it.hasNext()) {
      AgreementCacheEntry agmtEntry = (AgreementCacheEntry)it.next();
      if (agmtEntry.getState() != 2) result ++;
    }
    return result;
  }
  public int countEnabledIncomingAgreements() {
    int result = 0;
    Iterator it = _incomingAgreementEntries.iterator();
    
    while (it.hasNext()) {
      AgreementCacheEntry agmtEntry = (AgreementCacheEntry)it.next();
      if (agmtEntry.getState() != 2) result ++;
    }
    return result;
  }
  
  /**
   * Returns the first incoming agreement whose "last-init-message" contains the total-update text.
   * The agreements sit in a HashSet, so when several match, which one is returned is not fixed.
   */
  public AgreementCacheEntry getInitializerAgreement() {
    
    AgreementCacheEntry result;
    Set incomingAgreementEntries = getIncomingAgreements();
    final String CST_REPL_AGMT_INITIALIZING_STATE = "Total update in progress";
    
    if (incomingAgreementEntries == null) {
      result = null;
      
    } else {
      
      Iterator it = incomingAgreementEntries.iterator();
      result = null;
      while ((result == null) && (it.hasNext())) {
        
        String updateState;
        AgreementCacheEntry agmtEntry = (AgreementCacheEntry)it.next();
        updateState = SlapyUtils.getStringProp(agmtEntry.getProperties(), "last-init-message", null);
        
        if ((updateState != null) && (updateState.indexOf(CST_REPL_AGMT_INITIALIZING_STATE) != -1)) {
          result = agmtEntry;
        }
      }
    }
    return result;
  }
  
  public boolean isShadow() {
    return _shadow;
  }
  public Map getReplStateInfos() {
    return _replStateInfos;
  }
  
  public ReplicaTopoCacheEntry getReplicaTopo() {
    return _topoEntry;
  }
  
  /**
   * The checks run in this order: unreplicated gives 3 while an import runs and 0 otherwise; no
   * topology or an empty one gives 6; one replica gives 1; an incoming initialization gives 4; an
   * import gives 3. Otherwise the replica's generation id is compared with the topology's elected
   * one. For example, with 3 replicas, elected "g1" and replica "g1", the result is 5. A mismatch
   * or no elected id gives 2.
   */
  public int getState() {
    
    int result;
    
    if (getRole() == 0) {
      if (getImporterTask() != null) {
        result = 3;
      } else {
        result = 0;
      }
    } else if ((_topoEntry == null) || (_topoEntry.getReplicas().size() == 0)) {
      result = 6;
    } else if (_topoEntry.getReplicas().size() == 1) {
      result = 1;
    } else if (getInitializerAgreement() != null) {
      result = 4;
    } else if (getImporterTask() != null) {
      result = 3;
    } else {
      Object electedGid = _topoEntry.getReplStateInfos().get(ReplicaTopoCacheEntry.REPL_STATE_ELECTED_GENERATION_ID);
      String replicaGid = getGenerationId();     
      if (electedGid == null) {
        result = 2;
      } else if (!electedGid.equals(replicaGid)) {
        result = 2;
      } else {
        result = 5;
      }
    }  
    return result;
  }
  
  /**
   * A null CSN sorts before any non-null one. For example, with accuracy 5 and t1=100, t2=104 the
   * difference is within tolerance, so t2 becomes 100 and the result is 0. With t2=106 the result
   * is -1.
   */
  static private int compareCSNs(String csn1, String csn2, long accuracy) {
    
    int result;
    
    if ((csn1 == null) && (csn2 == null)) {
      result = 0;
    } else if (csn1 == null) {
      result = -1;
    } else if (csn2 == null) {
      result = 1;
    } else {
      CSN csn1Obj = new CSN(csn1);
      CSN csn2Obj = new CSN(csn2);
      long t1 = csn1Obj.getTimeStamp();
      long t2 = csn2Obj.getTimeStamp();
      
      // timestamps closer than the accuracy are considered equal
      if (Math.abs(t2 - t1) <= accuracy) {
        t2 = t1;
        
      }
      
      if (t1 < t2) {
        result = -1;
      } else if (t1 > t2) {
        result = 1;
      } else {
        result = 0;
      }
    }
    return result;
  }
  
  /**
   * True when the max CSN or the max PCSN is behind its top value by more than the suffix's RUV
   * load time. "repl-state-ruv-load-time" must be present as a Long in the suffix's state map,
   * because it is unboxed.
   */
  public boolean isCatchingUp() {
    
    String maxCSN = (String)_replStateInfos.get("repl-state-max-csn");
    String topCSN = (String)_replStateInfos.get("repl-state-top-csn");
    String maxPCSN = (String)_replStateInfos.get("repl-state-max-pcsn");
    String topPCSN = (String)_replStateInfos.get("repl-state-top-pcsn");
    Long ruvLoadTime = (Long)_suffixEntry.getReplStateInfos().get("repl-state-ruv-load-time");
    
    return (compareCSNs(maxCSN, topCSN, ruvLoadTime.longValue()) < 0) || (compareCSNs(maxPCSN, topPCSN, ruvLoadTime.longValue()) < 0);
  }
  
  public boolean isClientUpdateEnabled() {
    
    // An absent property defaults to "start", so replicas without it accept client updates.
    String mode = SlapyUtils.getStringProp(_properties, "repl-accept-client-update-enabled", "start");
    
    return mode.equals("start");
  }
  /**
   * The result is a new set, filtered by TopologyUtils.isFailureMessage on each agreement's last
   * update message.
   */
  public Set getAgreementsReportingUpdateFailure() {
    
    Set result = new HashSet();
    Iterator it = _agreementEntries.iterator();
    
    while (it.hasNext()) {
      AgreementCacheEntry agmtEntry = (AgreementCacheEntry)it.next();
      String lastUpdateMessage = agmtEntry.getLastUpdateMessage();
      if (TopologyUtils.isFailureMessage(lastUpdateMessage)) {
        result.add(agmtEntry);
      }
    }
    return result;
  }
  public Set getIncomingAgreementsReportingUpdateFailure() {
    
    Set result = new HashSet();
    if (_incomingAgreementEntries != null) {
      
      Iterator it = _incomingAgreementEntries.iterator();
      while (it.hasNext()) {
        AgreementCacheEntry agmtEntry = (AgreementCacheEntry)it.next();
        String lastUpdateMessage = agmtEntry.getLastUpdateMessage();
        if (TopologyUtils.isFailureMessage(lastUpdateMessage)) {
          result.add(agmtEntry);
        }
      }
    }
    return result;
  }
  
  /**
   * Removing this entry from the previous server's set first keeps the replica listed under one
   * server only. Passing null just detaches it.
   */
  public void setServer(DSServerCacheEntryImpl server) {
    if (_serverEntry != null) {
      _serverEntry.getReplicas().remove(this);
    }
    _serverEntry = server;
    if (_serverEntry != null) {
      _serverEntry.getReplicas().add(this);
    }
  }
  public void setSuffix(SuffixCacheEntryImpl suffix) {
    if (_suffixEntry != null) {
      _suffixEntry.getReplicas().remove(this);
    }
    
    _suffixEntry = suffix;
    
    if (_suffixEntry != null) {
      _suffixEntry.getReplicas().add(this); 
    }
  }
  public void setReplicaTopo(ReplicaTopoCacheEntryImpl topo) {
    if (_topoEntry != null) {
      _topoEntry.getReplicas().remove(this);
    }
    
    _topoEntry = topo;
    
    if (_topoEntry != null) {
      _topoEntry.getReplicas().add(this);
    }
  } 
  public void setShadow(boolean shadow) {
    
    _shadow = shadow;
    
  }
  
  public int getNumberOfReplConflicts() {
    
    return _replConflicts;
    
  }
  
  public void setNumberOfReplConflicts(int replConflicts) {
    
    _replConflicts = replConflicts;
    
  }
  
  /**
   * Produces "suffixDN@host:port". A missing suffix or server prints as "null".
   */
  public String toString() {
    
    String suffix;
    String server;
    
    if (_suffixEntry == null) {
      suffix = null;
    } else {
      suffix = _suffixEntry.getDN();
    }
    if (_serverEntry == null) {
      server = null;
    } else {
      server = _serverEntry.getHostnameAndPort();
    }
    return suffix+"@"+server;
  }
  
}
