/*
 * Refreshes replication state for one suffix in five ordered passes: update each replica's RUV,
 * group replicas linked by agreements into topologies, derive min, max and top CSNs from the RUVs,
 * elect a generation id per topology, then compute NMC/AMC per replica. Each pass reads what the
 * previous one stored, so the order in run matters. Per-replica work runs in threads when the
 * cache is multithreaded, and these are joined before the next pass.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.slapy.utils.CSN;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

class SuffixReplStateInfoComputer extends TopologyCacheThread {
    SuffixCacheEntry _suffixEntry;
    public SuffixReplStateInfoComputer(TopologyCache topoCache,
                                       SuffixCacheEntry suffixEntry) {
        super(topoCache);
        _suffixEntry = suffixEntry;
        // The name carries the suffix DN and prefixes every log line this class writes.
        setName("SuffixReplStateInfoComputer["+_suffixEntry.getDN()+"]");
    }

    public void run() {
        iterateUpdateRUV(_suffixEntry);
        constructReplicaTopos(_suffixEntry);
        iterateRetreiveCSN(_suffixEntry);
        iterateElectGenerationId(_suffixEntry);
        iterateComputeNMCandAMC(_suffixEntry);
    }

    /**
     * Runs one RUVUpdater per replica with a nonzero role whose server loaded without error. It
     * then stores the elapsed wall-clock time, in milliseconds, on the suffix under
     * REPL_STATE_RUV_LOAD_TIME.
     */
    void iterateUpdateRUV(SuffixCacheEntry suffixEntry) {
        getTopologyCache().getDirContextCache();
        long sleepTime = getTopologyCache().getSleepTime();
        Set threadSet = new HashSet();
        String threadSetName = "updateRUV/"+suffixEntry.getDN();
        Iterator it = suffixEntry.getReplicas().iterator();
        Date beginUpdate = new Date();
        while (it.hasNext()) {
            ReplicaCacheEntry replicaEntry = (ReplicaCacheEntry) it.next();
            if ((replicaEntry.getRole() != 0)
                && (replicaEntry.getServer().getLastLoadException() == null)) {
                Thread t = new RUVUpdater(getTopologyCache(), replicaEntry);
                if (getTopologyCache().isMultiThreaded()) {
                    t.start();
                    threadSet.add(t);
                } else {
                    // Inline run() finishes the update before the next replica, and nothing is
                    // added to threadSet.
                    t.run();
                }
            }
            // The pause follows every replica, skipped ones and the last included, and is given in
            // seconds; sleepTime 2 waits 2000 ms each time. An interrupt is only logged.
            if (sleepTime>0) {
                getLogger().info(getName()+" sleeping "+sleepTime+" seconds before resuming ruv update");
                try {Thread.sleep(sleepTime*1000);}
                catch (InterruptedException x) {getLogger().info(getName()+" ignored "+x);}
            }
        }
        getTopologyCache().joinThreadSet(threadSet, threadSetName);
        Date endUpdate = new Date();
        // The timing ends after the join, so it includes the slowest updater; begin 1000 ms and
        // end 4500 ms store 3500.
        Long ruvLoadTime = new Long(endUpdate.getTime()-beginUpdate.getTime());
        suffixEntry.getReplStateInfos().put(
            SuffixCacheEntry.REPL_STATE_RUV_LOAD_TIME,
            ruvLoadTime
        );
    }

    /**
     * Rebuilds the topologies from scratch. For each replica with a nonzero role not yet reached,
     * it creates a new topology entry and spreads it across agreements, so replicas linked in
     * either direction share one entry.
     */
    void constructReplicaTopos(SuffixCacheEntry suffixEntry) {
        suffixEntry.getReplicaTopos().clear();
        Iterator it = suffixEntry.getReplicas().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntryImpl replicaEntry = (ReplicaCacheEntryImpl) it.next();
            replicaEntry.setReplicaTopo(null);
        }
        // The clearing loop must finish first; otherwise a replica still pointing at an old
        // topology would look assigned and be skipped.
        it = suffixEntry.getReplicas().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntryImpl replicaEntry = (ReplicaCacheEntryImpl) it.next();
            // A failure while walking from one replica is reported on that replica's server, and
            // the loop goes on.
            try {
                if ((replicaEntry.getRole() != 0)
                    && (replicaEntry.getReplicaTopo() == null)) {
                    assignReplicaTopo(
                        replicaEntry,
                        new ReplicaTopoCacheEntryImpl((SuffixCacheEntryImpl) suffixEntry)
                    );
                }
            } catch (Exception ex) {
                ((ServerCacheEntryImpl) replicaEntry.getServer()).reportException(ex, null, null);
            }
        }
    }

    /**
     * Depth-first walk. The replica gets its topology before its neighbours are visited, and the
     * null check stops recursion, so cycles of agreements end. It follows outgoing agreements to
     * the target server's replica of the same suffix, and incoming agreements back to the
     * supplier. Role is not checked here, so role-0 replicas reached through an agreement join
     * too.
     */
    void assignReplicaTopo(ReplicaCacheEntryImpl replicaEntry,
                           ReplicaTopoCacheEntryImpl topoEntry) {
        if (replicaEntry.getReplicaTopo() == null) {
            replicaEntry.setReplicaTopo(topoEntry);
            Iterator it = replicaEntry.getAgreements().iterator();
            while (it.hasNext()) {
                AgreementCacheEntry agmt = (AgreementCacheEntry) it.next();
                DSServerCacheEntry targetServer = agmt.getTargetServer();
                // findReplica returns null when the target server has no replica of this suffix,
                // and such targets are skipped.
                ReplicaCacheEntryImpl targetReplica = findReplica(targetServer,
                                                                  replicaEntry.getSuffix());
                if (targetReplica != null) {
                    assignReplicaTopo(targetReplica, topoEntry);
                }
            }
            it = replicaEntry.getIncomingAgreements().iterator();
            while (it.hasNext()) {
                AgreementCacheEntry agmt = (AgreementCacheEntry) it.next();
                ReplicaCacheEntryImpl supplierReplica = (ReplicaCacheEntryImpl) agmt.getReplica();
                assignReplicaTopo(supplierReplica, topoEntry);
            }
        } else if (replicaEntry.getReplicaTopo() != topoEntry) {
                getLogger().info(getName()+" "+replicaEntry.getSuffix().getDN()+
                                 "@"+replicaEntry.getServer().getHostnameAndPort()+
                                 " has already a topo entry !");
        }
    }

    /**
     * Reads each replica's RUV twice, once for regular and once for priority properties, so both
     * CSN families get filled.
     */
    void iterateRetreiveCSN(SuffixCacheEntry suffixEntry) {
        Iterator it = suffixEntry.getReplicas().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntryImpl replicaEntry = (ReplicaCacheEntryImpl) it.next();
            if (replicaEntry.getRole() != 0) {
                retreiveCSN(replicaEntry, false);
                retreiveCSN(replicaEntry, true);
            }
        }
    }

    /**
     * For each replica id in the target's RUV, this finds that replica in the same suffix. The
     * target's own min and max CSN go on the target. Each matched replica's top CSN is raised to
     * the newest max CSN seen. Shadow replicas and invalid RUVs are skipped with a log line.
     */
    void retreiveCSN(ReplicaCacheEntryImpl targetReplicaEntry, boolean prio) {
        String ruvProp, minCsnProp, maxCsnProp, topCsnProp;
        if (prio) {
            ruvProp = "repl-prio-ruv";
            minCsnProp = "repl-state-min-pcsn";
            maxCsnProp = "repl-state-max-pcsn";
            topCsnProp = "repl-state-top-pcsn";
        } else {
            ruvProp = "repl-ruv";
            minCsnProp = "repl-state-min-csn";
            maxCsnProp = "repl-state-max-csn";
            topCsnProp = "repl-state-top-csn";
        }
        RUV targetRUV =
            new RUV((String[]) targetReplicaEntry.getProperties().get(ruvProp));
        int targetReplicaId =
            SlapyUtils.getIntProp(targetReplicaEntry.getProperties(),
                                  "repl-id", -1);
        if (targetReplicaEntry.isShadow()) {
            getLogger().info(getName()+" ignored shadow replica "+targetReplicaEntry);
        } else if (!targetRUV.isValid()) {
            getLogger().info(getName()+" ignored invalid RUV found in "+targetReplicaEntry);
            getLogger().info("RUV = "+targetReplicaEntry.getProperties().get("repl-ruv"));
        } else {
            int replicaCount = targetRUV.getReplicaCount();
            for (int i = 0; i < replicaCount; i++) {
                int replicaId = targetRUV.getReplicaId(i);
                ReplicaCacheEntryImpl replicaEntry;
                // The target's own id is matched without a lookup; a missing repl-id reads as -1.
                if (replicaId==targetReplicaId) {
                    replicaEntry = targetReplicaEntry;
                } else {
                    replicaEntry = findReplica(targetReplicaEntry.getSuffix(),
                                               replicaId);
                }
                if (replicaEntry!=null) {
                    Map replStateInfos = replicaEntry.getReplStateInfos();
                    // retreive min CSN and max CSN from RUV
                    String minCSN = targetRUV.getReplicaMinCSN(i);
                    String maxCSN = targetRUV.getReplicaMaxCSN(i);
                    // always save target repl min and max CSN
                    if (replicaEntry==targetReplicaEntry) {
                        replStateInfos.put(minCsnProp, minCSN);
                        replStateInfos.put(maxCsnProp, maxCSN);
                    }
                    // save replica top CSN
                    if (maxCSN != null) {
                        String topCSN = (String) replStateInfos.get(topCsnProp);
                        // Top CSN accumulates across every target RUV read. Max timestamps 100
                        // then 250 leave 250, and a later 180 keeps 250. Ties keep the existing
                        // value.
                        if (topCSN == null) {
                            topCSN = maxCSN;
                        } else {
                            CSN maxCSNObj = new CSN(maxCSN);
                            CSN topCSNObj = new CSN(topCSN);
                            if (maxCSNObj.getTimeStamp()>topCSNObj.getTimeStamp()) {
                                topCSN = maxCSN;
                            }
                        }
                        replStateInfos.put(topCsnProp, topCSN);
                    }
                } else {
                    getLogger().info(getName()+
                                     " ignored replica id "+replicaId+
                                     " in RUV entry "+i+" of "+targetReplicaEntry);
                }
            }
        }
    }


    void iterateElectGenerationId(SuffixCacheEntry suffixEntry) {
        // for each topology: count votes
        // =for each master replica of topology that has data: count vote of GenId
        // then elect GenerationID
        // =group GenIds by number of votes, ordered by vote count
        // =if winner has more votes than others use it
        // =else elect the one with oldest timestamp
        Iterator it = suffixEntry.getReplicaTopos().iterator();
        while (it.hasNext()) {
            ReplicaTopoCacheEntryImpl topoEntry = (ReplicaTopoCacheEntryImpl) it.next();
            electGenerationId(topoEntry);
        }
    }

    /**
     * Votes are grouped by count, and the highest group wins; a tie is broken by the oldest CSN
     * timestamp. With no votes, nothing is written.
     */
    void electGenerationId(ReplicaTopoCacheEntryImpl topoEntry) {
        Map voteMap = countVotesPerGenerationId(topoEntry);
        SortedMap sameVoteMap = groupGenerationIdsPerVote(voteMap);
        String electedGenerationId;
        if (sameVoteMap.isEmpty()) {
            electedGenerationId = null;
        } else {
            // TreeMap orders Integer keys ascending, so lastKey is the top count. Votes {A:3, B:1,
            // C:3} group as {1:[B], 3:[A,C]}, sending A and C to the tiebreak.
            Set candidateSet = (Set) sameVoteMap.get(sameVoteMap.lastKey());
            if (candidateSet.size()==1) {
                // single winner
                electedGenerationId = (String) candidateSet.iterator().next();
            } else {
                electedGenerationId = findOldestGenerationIdFromSet(candidateSet);
            }
        }
        if (electedGenerationId != null) {
            Map replStateInfos = topoEntry.getReplStateInfos();
            replStateInfos.put("repl-state-elected-generation-id",
                               electedGenerationId);
        }
    }

    /**
     * One vote per role-1 replica holding at least one entry, keyed by generation id; ids X, X, Y
     * give {X:2, Y:1}. Replicas without an id are logged, not counted.
     */
    Map countVotesPerGenerationId(ReplicaTopoCacheEntryImpl topoEntry) {
        Map result = new HashMap();
        Iterator it = topoEntry.getReplicasWithRole(1).iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();
            // don't take into account empty replicas
            if (replica.getEntryCount() >= 1) {
                String generationId = replica.getGenerationId();
                if (generationId==null) {
                    getLogger().info(getName()+" "+
                                     replica.getSuffix().getDN()+
                                     "@"+replica.getServer().getHostnameAndPort()+
                                     " belongs to a topology but has no generation id");
                } else {
                    Integer voteCount = (Integer) result.get(generationId);
                    if (voteCount==null) {
                        voteCount = new Integer(1);
                    } else {
                        voteCount = new Integer(voteCount.intValue()+1);
                    }
                    result.put(generationId, voteCount);
                }
            }
        }
        return result;
    }

    /**
     * Inverts counts into vote count to the set of ids; ids with equal counts share one set.
     */
    SortedMap groupGenerationIdsPerVote(Map voteMap) {
        SortedMap result = new TreeMap();
        Iterator it = voteMap.keySet().iterator();
        while (it.hasNext()) {
            String generationId = (String) it.next();
            Integer voteCount = (Integer) voteMap.get(generationId);
            Set sameVoteSet = (Set) result.get(voteCount);
            if (sameVoteSet==null) {
                sameVoteSet = new HashSet();
                result.put(voteCount, sameVoteSet);
            }
            sameVoteSet.add(generationId);
        }
        return result;
    }

    /**
     * Keeps the id with the smallest CSN timestamp. On equal timestamps the first in HashSet
     * iteration order wins, an order left unspecified. The caller passes two or more ids, so
     * result is set. It returns the chosen CSN's toHexString form.
     */
    String findOldestGenerationIdFromSet(Set generationIdSet) {
        CSN result=null;
        Iterator it = generationIdSet.iterator();
        while (it.hasNext()) {
            CSN genId = new CSN((String) it.next());
            if (result==null) {
                result = genId;
            } else if (result.getTimeStamp()>genId.getTimeStamp()) {
                result = genId;
            }
        }
        return result.toHexString();
    }

    /**
     * Runs an NmcAndAmcComputer for each replica given a topology, threaded or inline as in
     * iterateUpdateRUV, then joins them.
     */
    void iterateComputeNMCandAMC(SuffixCacheEntry suffixEntry) {
        Set threadSet = new HashSet();
        String threadSetName = "computeNMCandAMC/"+suffixEntry.getDN();
        Iterator it = suffixEntry.getReplicas().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntryImpl replicaEntry = (ReplicaCacheEntryImpl) it.next();
            if (replicaEntry.getReplicaTopo() != null) {
                Thread t = new NmcAndAmcComputer(getTopologyCache(),
                                                 replicaEntry);
                if (getTopologyCache().isMultiThreaded()) {
                    t.start();
                    threadSet.add(t);
                } else {
                    t.run();
                }
            }
        }
        getTopologyCache().joinThreadSet(threadSet, threadSetName);
    }

    ///////////////////
    // UTILITY
    //////////////////

    private ReplicaCacheEntryImpl findReplica(DSServerCacheEntry serverEntry, SuffixCacheEntry suffixEntry) {
        // Scans the server's replicas for the one whose suffix is this same object, compared by
        // identity rather than DN. It returns the first match, or null.
        ReplicaCacheEntryImpl result=null;
        Iterator it = serverEntry.getReplicas().iterator();
        while (it.hasNext() && result == null) {
            ReplicaCacheEntryImpl replicaEntry = (ReplicaCacheEntryImpl) it.next();
            if (replicaEntry.getSuffix() == suffixEntry) {
                result = replicaEntry;
            }
        }
        return result;
    }

    private ReplicaCacheEntryImpl findReplica(SuffixCacheEntry suffixEntry, int targetReplicaId) {  
        // Returns the first replica of the suffix whose repl-id equals the id. Replicas without
        // one read as -1.
        ReplicaCacheEntryImpl result=null;
        Iterator it = suffixEntry.getReplicas().iterator();
        while (it.hasNext() && result == null) {
            ReplicaCacheEntryImpl replicaEntry = (ReplicaCacheEntryImpl) it.next();
            int replicaId=
                SlapyUtils.getIntProp(replicaEntry.getProperties(),
                                      "repl-id", -1);
            if (replicaId==targetReplicaId) {
                result = replicaEntry;
            }
        }
        return result;
    }

}
