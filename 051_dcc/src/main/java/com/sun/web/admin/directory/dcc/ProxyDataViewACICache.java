/*
 * Overrides the lookup, clearing and loading hooks of ACICache for proxy data views, so callers
 * that go through this class always meet an empty, unloaded cache and must cope with null from the
 * getters.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;

import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/*
 * ACI cache for proxy data views. It keeps no ACIs: every lookup returns
 * null and every retrieval or clearing operation does nothing.
 */

public class ProxyDataViewACICache extends ACICache {
    
    public ProxyDataViewACICache() {}
    
    /**
     * Returns null rather than an empty set, so any caller that iterates the result must check for
     * null first.
     */
    public Set getACIs(ServerCacheEntry cacheEntry, String subtreeDn) {
        return null;
    }
    
    public Set getACIs(ServerCacheEntry cacheEntry) {
        return null;
    }
    
    public void clearCache(ServerCacheEntry cacheEntry) { }
    
    public void clearCache() { }
    
    /**
     * Null here means no load has failed, which holds because nothing is ever loaded.
     */
    public ACICacheException getLastLoadException(ServerCacheEntry cacheEntry) {
        return null;
    }
    
    protected void retrieveACIs(ServerCacheEntry cacheEntry, String subtreeDn) { }
    
    protected void populateACIs(DirContext context, String subtreeDn, ServerCacheEntry cacheEntry, Set set)
    throws NamingException { }
    
    protected void retrieveACIs(DirContext context, String subtreeDn, int i, Set set) throws NamingException { }
    
    /**
     * Answers false for every entry and subtree, so a caller that asks before loading finds
     * nothing to retrieve.
     */
    protected boolean mustRetrieveACI(ServerCacheEntry cacheEntry, String subtreeDn) {
        return false;
    }
    
}
