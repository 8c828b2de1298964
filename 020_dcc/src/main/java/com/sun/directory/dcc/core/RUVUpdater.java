/*
 * Refreshes the "repl-ruv" and "repl-prio-ruv" properties of one replica entry by reading them
 * from its server's suffix through a pooled directory context. New values go into the replica's
 * property map under that map's lock. The cached replication state infos are then cleared so they
 * are recomputed from the new RUV. If the thread was aborted, nothing is written and an
 * interruption is reported to the server entry instead.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.slapy.context.SlapyContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.InterruptedNamingException;
import javax.naming.directory.DirContext;

/**
 * Thread reloading the RUV properties
 * of a given replica cache entry.
 */
class RUVUpdater extends TopologyCacheThread
{
	private ReplicaCacheEntry _replicaEntry;

	public RUVUpdater (TopologyCache topoCache, ReplicaCacheEntry replicaEntry)
	{
		super(topoCache);
		_replicaEntry = replicaEntry;
		setName("RUVUpdater["+
			replicaEntry.getSuffix().getDN()+","+
			replicaEntry.getServer().getHostnameAndPort()+"]");
	}

	public void run() {

		// Get the RUV properties of this suffix
		DirContextCache dirCtxCache = getTopologyCache().getDirContextCache();
		DirContext dc = null;
		Map ruvProp;

		ServerCacheEntryImpl serverEntry = (ServerCacheEntryImpl)_replicaEntry.getServer();

		try{
			dc = dirCtxCache.getDirContext(serverEntry);
			SlapyContext sc = new SlapyContext(dc);

			Set ruvPropName = new HashSet();
			ruvPropName.add ("repl-ruv");
			ruvPropName.add ("repl-prio-ruv");
			ruvProp = sc.getSuffixProperties(
				_replicaEntry.getSuffix().getDN(),
				ruvPropName);

			Map replicaProperties =
				_replicaEntry.getProperties();

			// Checked after the remote read, so an aborted update never overwrites the cached RUV.
			if (!wasAborted()){

				synchronized(replicaProperties){

					replicaProperties.put(
						"repl-ruv",
						ruvProp.get("repl-ruv"));
	
					replicaProperties.put(
						"repl-prio-ruv",
						ruvProp.get("repl-prio-ruv"));
				}
				// drop the replication state infos computed from the old RUV
				_replicaEntry.getReplStateInfos().clear();
			}else {
				
				// report an InterruptedNamingException()
				serverEntry.reportException(
					new InterruptedNamingException(),dc,dirCtxCache);
			}
		} catch(Exception x) {
			// Any failure, including in getting the context, is reported together with the
			// context, which is still null if that step failed.
			serverEntry.reportException(x,dc,dirCtxCache);
		}
		// Runs after success, abort or error alike, so an obtained context is always handed back
		// to the cache.
		if (dc!=null){
			dirCtxCache.releaseDirContext(dc);
		}
  } 
}
