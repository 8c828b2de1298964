package com.sun.directory.dcc.core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Computes the replication state infos of the suffixes in scope
 * and records their modification counters in the topology cache.
 */
class ReplStateInfoComputer {

	TopologyCache _topoCache = null;
	Set _scopeSuffixSet = null;
	boolean _multiThreaded = true;
	public ReplStateInfoComputer(TopologyCache topoCache, Set scopeSuffixSet)
	{
		_topoCache = topoCache;
		_scopeSuffixSet = scopeSuffixSet;
		_multiThreaded = topoCache.isMultiThreaded();
	}
	
	/**
	 * Works in two phases: it first computes the state infos of every suffix, then stores their
	 * counters as the old values.
	 */
	public void run()
	{
		Set threadSet = new HashSet();
		String threadSetName = "computeReplStateInfos";
		// loop on the suffixes in scope and start per suffix threads
		Iterator it;
		// A null scope means every suffix in the cache.
		if(_scopeSuffixSet!=null) {
			it = _scopeSuffixSet.iterator();
		} else {
			it = _topoCache.getAllSuffixes().iterator();
		}

		while (it.hasNext()) {
			// This local flag stays false, so each suffix computer runs inline and the set joined
			// below stays empty.
			boolean multiThreaded = false;
			SuffixCacheEntry suffixEntry = (SuffixCacheEntry)it.next();
			Thread t = new SuffixReplStateInfoComputer(_topoCache, suffixEntry);
			if (multiThreaded) {
				t.start();
				threadSet.add(t);
			}
			else {
				t.run();			
			}
		}
		
		// Waits for any started computers before their results are read.
		_topoCache.joinThreadSet(threadSet, threadSetName); 

		// Look at the MC Values
		// First check ALL the suffixes and ONLY then 
		// modify the values since they might be tested when checking the first suffix

		if(_scopeSuffixSet!=null) {
			it = _scopeSuffixSet.iterator();
		} else {
			// The stored counters are cleared only when all suffixes are checked. A scoped run
			// keeps the values of suffixes outside its scope.
			it = _topoCache.getAllSuffixes().iterator();
			// Clear store, since we are checking ALL suffixes
			_topoCache.clearOldMcs();
		}
		while (it.hasNext()) {
			SuffixCacheEntry suffixEntry = (SuffixCacheEntry)it.next();
			Iterator replicaIt = suffixEntry.getReplicas().iterator();
			while (replicaIt.hasNext()) {
				ReplicaCacheEntry repEntry = (ReplicaCacheEntry)replicaIt.next();
				
				// check nmc    
				Integer newNmc = 
					(Integer)(repEntry.getReplStateInfos().get(
						ReplicaCacheEntry.REPL_STATE_NMC));

				// A missing counter leaves the previously stored value in place.
				if (newNmc != null) {
					_topoCache.setOldNmc(repEntry, newNmc);
				}

				// check amc    
				Integer newAmc = 
					(Integer)(repEntry.getReplStateInfos().get(
						ReplicaCacheEntry.REPL_STATE_AMC));

				if (newAmc != null) {
					_topoCache.setOldAmc(repEntry, newAmc);
				}     

				// check pnmc    
				Integer newPnmc = 
					(Integer)(repEntry.getReplStateInfos().get(
						ReplicaCacheEntry.REPL_STATE_PNMC));

				if (newPnmc != null) {
					_topoCache.setOldPnmc(repEntry, newPnmc);
				}

				// check pamc    
				Integer newPamc = 
					(Integer)(repEntry.getReplStateInfos().get(
						ReplicaCacheEntry.REPL_STATE_PAMC));

				if (newPamc != null) {
					_topoCache.setOldPamc(repEntry, newPamc);
				}   
			} 
		}
	} // end of run()
  
}
