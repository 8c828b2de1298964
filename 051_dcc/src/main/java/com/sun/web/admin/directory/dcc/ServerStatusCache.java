package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

//
// Class used to cache server status
//
// Currently the cache by string names...
// TODO: Change cache to use other type of unique key ID, or server object
//
public class ServerStatusCache {

	/**
	 * One mutable status set per server key, shared across all callers. Access to it is
	 * synchronized on the class.
	 */
	private static Map serverToStatusSetMap = new HashMap();

	//
	// Interface to access the cache
	//
	public static synchronized Set getStatusSet(ServerCacheEntry server) {
		// Callers get a read-only snapshot. For a server with no key, this is a fresh empty set, not a
		// cached one.
		return Collections.unmodifiableSet(new HashSet(getStatusSetInternal(server)));
	}

	/**
	 * Replaces the cached set in place and keeps only ServerStatus elements. Null arguments leave
	 * the cache unchanged.
	 */
	public static synchronized void setStatus(ServerCacheEntry server, Set newStatusSet) {
		if ((null != server) && (null != newStatusSet)){
			Set status = getStatusSetInternal(server);
			status.clear();
			for (Iterator iterator = newStatusSet.iterator(); iterator.hasNext();) {
				Object o = iterator.next();
				if (o instanceof ServerStatus) {
					status.add(o);
				}
			}
		}
	}

	public static synchronized void addStatus(ServerCacheEntry server, ServerStatus status) {
		if ((null != server) && (null != status)) {
			// A server with no key gets a throwaway set here, so the add is silently lost.
			getStatusSetInternal(server).add(status);
		}
	}

	public static synchronized void removeAllStatus(ServerCacheEntry server) {
		if (null != server) {
			Object key = getServerKey(server);
			if (null != key) {
				// Drops the whole map entry rather than clearing it; the next access creates a new
				// empty set.
				serverToStatusSetMap.remove(key);
			}
		}
	}

	public static synchronized void removeStatus(ServerCacheEntry server, ServerStatus status) {
		if ((null != server) && (null != status)) {
			getStatusSetInternal(server).remove(status);
		}
	}

	public static synchronized boolean serverHasStatus(ServerCacheEntry server, ServerStatus status) {
		boolean hasStatus = false;
		if ((null != server) && (null != status)) {
			hasStatus = getStatusSetInternal(server).contains(status);
		}
		return hasStatus;
	}

	//
	// Helper to get internal cache of statuses for a server
	//
	private static Set getStatusSetInternal(ServerCacheEntry server) {
		Set status = null;
		Object key = getServerKey(server);
		if (null != key) {
			status = (Set)serverToStatusSetMap.get(key);
			if (null == status) {
				status = new HashSet();
				serverToStatusSetMap.put(key, status);
			}
		} else {
			status = new HashSet();
		}
		return status;
	}

	//
	// Helper method to get unique ID of a server
	// CN is currently being used because it should be unique, may not work if CN is changed
	// TODO: Determine if a better ID can be used
	//
	private static Object getServerKey(ServerCacheEntry server) {
		Object key = null;
		if ((null != server)) {
			ADSServerCacheEntry ads = server.getADSEntry();
			if (null != ads) {
				Map props = ads.getProperties();
				key = props.get("cn");
			}
		}
		return key;
	}

}
