package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;

import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * ACICache is the abstract class for caching the ACIs related to a particular ldap server.
 */
public abstract class ACICache {
  
    /**
     * Clear the entire ACI cache.
     */
    public abstract void clearCache();

    /**
     * Clears the cache for the given ServerCacheEntry.
     */
    public abstract void clearCache(ServerCacheEntry cacheEntry);
    
    /**
     * Retrieve the ACIs for the given ServerCacheEntry.
     * @param cacheEntry The serverCacheEntry
     * @return The set of all available ACIs
     */
    public abstract Set getACIs(ServerCacheEntry cacheEntry);

    /**
     * Get the ACIs among the set of available aci that match a given DN.
     * @param cacheEntry The serverCacheEntry
     * @param dn The Distinguished Name
     * @return The corresponding ACI set
     */
    public abstract Set getACIs(ServerCacheEntry cacheEntry, String dn);

    /**
     * Retrieve the last load exception.
     * @param cacheEntry The Server Cache Entry
     * @return The last load exception
     */
    public abstract ACICacheException getLastLoadException(ServerCacheEntry cacheEntry);
    
    /**
     * Retrieve the ACIs.
     */
    protected abstract void retrieveACIs(ServerCacheEntry cacheEntry, String dn); 

    /**
     * Implementations fill aciSet with the ACIs found under dn for the given server and may
     * propagate the directory failure.
     */
    protected abstract void populateACIs(DirContext  dirCtx, String dn, ServerCacheEntry cacheEntry, Set aciSet) throws NamingException;
    
    /**
     * searchScope is passed through as given, and results are accumulated into locInfoSet.
     */
    protected abstract void retrieveACIs(DirContext dirCtx, String dn, int searchScope, Set locInfoSet) throws NamingException;
    
    /**
     * Tells whether the ACIs for this server and DN have to be loaded before they are served.
     */
    protected abstract boolean mustRetrieveACI(ServerCacheEntry cacheEntry, String dn);
}
