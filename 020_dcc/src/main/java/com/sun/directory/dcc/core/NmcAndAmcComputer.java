/*
 * For one replica, reads its RUV and priority RUV and collects monitoring counters from every
 * other replicated master listed in the RUV, using a MonitoringPropertiesRetreiver for each. From
 * the answers it computes the total pending CSN count and the largest CSN age, both normal and
 * priority. It compares these with the previous values held by the TopologyCache, and computes the
 * ratio of servers that answered to servers expected. The results go into the map returned by
 * getReplStateInfos. Any exception is reported to the replica's server entry.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.slapy.utils.CSN;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Thread used to retreive CSN counters on servers and
 * to update missing change counters
 */
class NmcAndAmcComputer extends TopologyCacheThread {
  private ReplicaCacheEntry   _replicaEntry;

  public NmcAndAmcComputer(TopologyCache topoCache,
                           ReplicaCacheEntry replicaEntry) {
    super(topoCache);
    _replicaEntry = replicaEntry;
    setName("NmcAndAmcComputer[" + replicaEntry.getSuffix().getDN() + "," +
            replicaEntry.getServer().getHostnameAndPort() + "]");
  }

  public void run() {
    try {
      String suffixDN = _replicaEntry.getSuffix().getDN();
      String replicaHostPort = _replicaEntry.getServer().getHostnameAndPort();
      String threadSetName = "retrieveMonitoringProperties/" +
          suffixDN + "/" + replicaHostPort;
      RUV ruv = new RUV((String[])_replicaEntry.getProperties().get("repl-ruv"));
      RUV prioRuv =
          new RUV((String[])
                  _replicaEntry.getProperties().get("repl-prio-ruv"),
                  true);
      Map replStateInfos = _replicaEntry.getReplStateInfos();
      // Defaults to -1 when absent, so no RUV entry is then skipped as this replica's own.
      int replicaId = SlapyUtils.getIntProp(_replicaEntry.getProperties(), "repl-id", -1);
      if (ruv.isValid()) {
        Map monitoringMap = new HashMap();
        Set threadSet = new HashSet();
        int replicaCount = ruv.getReplicaCount();

        // for every replicas in ruv
        for (int i=0; i<replicaCount; i++) {
          // search for priority ruv for same replica
          int prioRuvIndex = -1;
          // The search stops at the first priority RUV entry with the same replica URL. If there
          // is none, prioRuvIndex stays -1 and no priority start CSN is sent.
          for (int j=0; j<prioRuv.getReplicaCount() && prioRuvIndex == -1; j++) {
            if (ruv.getReplicaURL(i).equals(prioRuv.getReplicaURL(j))) {
              prioRuvIndex = j;
            }
          }

          // find server in topo cache
          ServerCacheEntryImpl masterEntry = 
              (ServerCacheEntryImpl)getTopologyCache().findServer(ruv.getReplicaURL(i));

          Thread t;
          // check if we can retreive monitoring property
          if (masterEntry == null) {
            getLogger().warning(getName() + " failed to find " + ruv.getReplicaURL(i) + " in the topology cache !");
            t = null;
          } else if (masterEntry.getLastLoadException() != null) {
            getLogger().info(getName() + " skipped " + ruv.getReplicaURL(i) + " because previous access failed.");
            t = null;
          } else if (!(masterEntry instanceof DSServerCacheEntry)) {
            getLogger().warning(getName() + " found that " + ruv.getReplicaURL(i) + " is not instance of DSServerCacheEntry !");
            t = null;
          } else if (ruv.getReplicaId(i) == replicaId) {
            // The RUV entry carrying this replica's own id is not queried.
            t = null;  // replicaId => myself
          } else if (!isReplicated((DSServerCacheEntry)masterEntry,
                                   _replicaEntry.getSuffix().getDN())) {
            getLogger().warning(getName() + " skipped " + ruv.getReplicaURL(i) + " because it's not replicated !");
            t = null;
          } else {
            
            //get replication csns
            String maxCSN = ruv.getReplicaMaxCSN(i);
            if (maxCSN == null) {
              // When the RUV has no max CSN for this replica, a CSN with zero timestamp and
              // sequence but carrying this replica id is used as the starting point.
              CSN csnObj = new CSN(0,0,ruv.getReplicaId(i),0);
              maxCSN = csnObj.toHexString();
            }
            String startCSN = maxCSN;
            
            // get priority replication csn
            String maxPrioCSN = null;
            if (prioRuvIndex != -1) {
              maxPrioCSN = prioRuv.getReplicaMaxCSN(prioRuvIndex);
              if (maxPrioCSN == null) {
                CSN csnObj = new CSN(0,0,prioRuv.getReplicaId(prioRuvIndex),0);
                maxPrioCSN = csnObj.toHexString();
              }
            }
            String startPrioCSN = maxPrioCSN;

            // thread up the monitoring properties retreiver
            t = new MonitoringPropertiesRetreiver(getTopologyCache(),
                    masterEntry,
                    _replicaEntry.getSuffix().getDN(),
                    startCSN, startPrioCSN, monitoringMap);

          }
          if (t != null) {
            boolean multiThreaded = false;   // debug code to switch to multi threaded
            // multiThreaded is always false, so each retriever runs in this thread and threadSet
            // stays empty.
            if (multiThreaded) {
              t.start();
              threadSet.add(t);
            } else {
              // run sequentially not in thread
              t.run();
            }
          }
        }

        // wait for thread set to be finished
        getTopologyCache().joinThreadSet(threadSet, threadSetName);

        // update non priority missing changes
        updateReplStateMissingChangeInfos(replStateInfos,
                monitoringMap,
                "repl-state-nmc",
                "repl-state-amc",
                "repl-state-nmc-variation",
                "repl-state-amc-variation",
                "repl-current-time-csn",
                "repl-csn-count",
                "repl-next-csn",
                getTopologyCache().getOldNmc(_replicaEntry),
                getTopologyCache().getOldAmc(_replicaEntry));

        // update priority missing changes
        updateReplStateMissingChangeInfos(replStateInfos,
                monitoringMap,
                "repl-state-npmc",
                "repl-state-apmc",
                "repl-state-pnmc-variation",
                "repl-state-pamc-variation",
                "repl-current-time-csn",
                "repl-csn-prio-count",
                "repl-next-prio-csn",
                getTopologyCache().getOldPnmc(_replicaEntry),
                getTopologyCache().getOldPamc(_replicaEntry));

        // compute and put replication quality ratio
        int expectedMapSize;
        // With role 1, one fewer answer than RUV entries is expected. For example, 3 RUV entries
        // give 2 expected, and 1 answer gives a qix of 0.5.
        if (_replicaEntry.getRole() == 1) {
          expectedMapSize = ruv.getReplicaCount()-1;
        } else {
          expectedMapSize = ruv.getReplicaCount();
        }
        // An expected count of 0 gives 1.0, which avoids dividing by zero.
        float qix = (expectedMapSize == 0) ? 1.0f : (float) monitoringMap.size() / expectedMapSize;
        replStateInfos.put("repl-state-qix", new Float(qix));

      } else {
        getLogger().warning(getName() + " found invalid ruv for " + _replicaEntry.getSuffix().getDN() +
                            " on " + _replicaEntry.getServer().getHostnameAndPort());
      }
    } catch (Exception ex) {
        ((ServerCacheEntryImpl)_replicaEntry.getServer()).reportException(ex, null, null);
    }
  }

  /**
   * Finds the server's replica of the given suffix. It counts as replicated only if that replica
   * exists and its role is not 0.
   */
  private boolean isReplicated(DSServerCacheEntry server, String suffixDN) {
    ReplicaCacheEntry rep = null;
    for (Iterator it = server.getReplicas().iterator(); it.hasNext() && rep == null;) {
      ReplicaCacheEntry r = (ReplicaCacheEntry)it.next();
      if (r.getSuffix().getDN().equals(suffixDN))
          rep = r;
    }
    boolean isReplicated;
    if (rep != null)
        isReplicated = (rep.getRole() != 0);
    else
        isReplicated = false;
    return isReplicated;
  }

  private void
      updateReplStateMissingChangeInfos(
          Map replStateInfos,
          Map monitoringMap,
          String nmcKey,
          String amcKey,
          String nmcVariationKey,
          String amcVariationKey,
          String currenTimeCsnSlapyProperty,
        String csnCountSlapyProperty,
        String nextCsnSlapyProperty,
        Integer         oldNmc,
        Integer         oldAmc) {
    int nmc = 0;
    int amc = 0;
    // For each server that answered with a count of at least 1, the count is added to nmc. Its
    // age, the current-time CSN timestamp minus the next CSN timestamp, can raise amc. For
    // example, counts 5 and 3 with ages 10 and 40 give nmc 8 and amc 40. If no server qualifies,
    // both stay 0.
    for (Iterator it = monitoringMap.keySet().iterator(); it.hasNext();) {
      Map props = (Map)monitoringMap.get(it.next());
      int csnCount = SlapyUtils.getIntProp(props, csnCountSlapyProperty, 0);
      if (csnCount >= 1) {
        String currentCsn = SlapyUtils.getStringProp(props, currenTimeCsnSlapyProperty, null);
        String nextCsn = SlapyUtils.getStringProp(props, nextCsnSlapyProperty, null);
        CSN currentCsnObj = new CSN(currentCsn);
        CSN nextCsnObj = new CSN(nextCsn);
        int age = (int)(currentCsnObj.getTimeStamp() - nextCsnObj.getTimeStamp());
        nmc += csnCount;
        if (age > amc) {
          amc = age;
        }
      }
    }
    // update
    Integer newNmc = new Integer(nmc);
    Integer newAmc = new Integer(amc);
    replStateInfos.put(nmcKey, newNmc);
    replStateInfos.put(amcKey, newAmc);
    // The old values come from the TopologyCache. A null old value gives the variation "unknow".
    replStateInfos.put(nmcVariationKey, getVariation(oldNmc, newNmc));
    replStateInfos.put(amcVariationKey, getVariation(oldAmc, newAmc));
  }

  private String getVariation(Integer oldValue, Integer newValue) {
    String variation;
    if (oldValue == null || newValue == null) {
      variation = "unknow";
    } else {
      // Values are compared by content. For example, an old value of 5 and a new value of 8 give
      // "increased".
      if (oldValue.equals(newValue)) {
        variation = "equal";
      } else if (oldValue < newValue) {
        variation = "increased";
      } else {
        variation = "decreased";
      }
    }
    return variation;
  }
}
