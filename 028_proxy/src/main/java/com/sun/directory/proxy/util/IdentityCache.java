/*
 * Caches, per data view path and original DN, a mapped DN with a BindRequest built from it,
 * expiring entries after a timeout in seconds and evicting the least recently used entry past
 * maxSize. addMapping stores entries; the three getDNMapping methods go through the private get,
 * which drops expired entries and moves hits to the tail of the insertion-ordered map. The object
 * is also the cleaner thread: run sweeps expired entries each second until handleServerShutdown.
 * cacheMutex guards the map, currentSize and the lazily built proxied-auth controls.
 */
package com.sun.directory.proxy.util;

import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.server.ShutdownListener;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * This class caches the mapping of an original DN under a data view path
 * to a mapped DN and its bind request, with expiration of the entries.
 */
public class IdentityCache extends Thread implements ShutdownListener {
    /**
     * Read without the mutex; switching it off leaves existing entries in place, and they become
     * reachable again if it is switched back on.
     */
    boolean cacheEnabled;
    boolean shutdownRequested;
    LinkedHashMap userMap;
    int currentSize;
    /**
     * Seconds; addMapping multiplies by 1000 to get a millisecond expiry.
     */
    int mapTimeout;
    int maxSize;
    Object cacheMutex;
    Thread cleanerThread;


    /**
     * Equality needs both the data view path and the DN while the hash uses only the DN, so one DN
     * under two paths shares a bucket but stays two entries.
     */
    private class DNMapKey {
        String dv = null;
        String viewDN = null;

        public DNMapKey(String dv,
                        String viewDN) {
            this.dv = dv;
            this.viewDN = viewDN;
        }
        
        public int hashCode() {
            return viewDN.hashCode();
        }
        
        public boolean equals(Object object) {
            if (object == null || !(object instanceof DNMapKey)) {
                return false;
            }

            DNMapKey dnMapKey = (DNMapKey)object;
            return dnMapKey.dv.equals(this.dv) && dnMapKey.viewDN.equals(this.viewDN);
        }
    }

    /**
     * Two proxied-auth controls start null and are built on first request, one for each value of
     * isV1Control.
     */
    private class DNMapValue {
        String mappedDN = null;
        BindRequest mappedBindRequest = null;
        ProxiedAuthControl mappedProxiedAuthControl = null;
        ProxiedAuthControl mappedProxiedAuthControlV1 = null;
        long expirationTime;

        public DNMapValue(BindRequest bindRequest,
                          long time) {
            mappedBindRequest = bindRequest;
            mappedDN = bindRequest.getBindDN();
            expirationTime = time;
        }

        public long getExpirationTime() {
            return expirationTime;
        }
    }

    public IdentityCache(boolean enabled,
                         int maxSize,
                         int timeout) {
        setName("Identity Cache Cleaner");
        
        cacheEnabled = enabled;

        this.maxSize = maxSize;
        mapTimeout = timeout;
        currentSize = 0;
        userMap = new LinkedHashMap(maxSize);
        cacheMutex = new Object();
        cleanerThread = null;
        shutdownRequested = false;
    }

    public boolean cacheEnabled() { return cacheEnabled; }

    public void setCacheEnabled(boolean enabled) { this.cacheEnabled = enabled; }
    
    public int getMaxSize() { return maxSize; }

    public int getCurrentSize() { return currentSize; }
    
    /**
     * Shrinking below the current count clears everything instead of trimming: 12 entries and a
     * new maxSize of 10 leave 0.
     */
    public void setMaxSize(int maxSize) {
        synchronized(cacheMutex) {
            this.maxSize = maxSize;
            if (maxSize < currentSize) {
                userMap.clear();
                currentSize = 0;
            }
        }
    }
    
    public void clearCache() {
        synchronized(cacheMutex) {
            userMap.clear();
            currentSize = 0;
        }
    }
    
    public int getMapTimeout() { return mapTimeout; }
    
    /**
     * Only mappings added afterwards use the new timeout; existing entries keep the expiry stamped
     * when they were added.
     */
    public void setMapTimeout(int mapTimeout) {
        synchronized(cacheMutex) {
            this.mapTimeout = mapTimeout;
        }
    }
    
    /**
     * Returns null when disabled, missing or expired; an expired entry is dropped and counted out,
     * a live one is moved to the tail so it is evicted last.
     */
    private DNMapValue get(DNMapKey key) {
        if (!cacheEnabled) {
            return null;
        }
        
        synchronized(cacheMutex) {
            //first remove it from the map
            DNMapValue mapping = (DNMapValue)userMap.remove(key);
            if(mapping == null) {
                return null;
            }
                
            // An entry whose expiry equals the current time still counts as live.
            if(mapping.getExpirationTime() < TimeThread.getTime()) {
                //the entry has expired and stays out of the cache
                currentSize--;
                return null;
            } else {
                //re-insert by shifting to the end of the linked list
                userMap.put(key, mapping);
            }
            
            return mapping;
        }
    }

    /**
     * A replaced key is not counted again but gets a fresh BindRequest, a new expiry and no cached
     * controls. Example: maxSize 2 holding A then B, adding C raises currentSize to 3, so head A
     * is evicted and the count returns to 2.
     */
    public void addMapping(String originalDN, String dvPath, String mappedDN, String pw) {
        if (cacheEnabled) {
            DNMapKey key = new DNMapKey(dvPath, originalDN);
            synchronized(cacheMutex) {
                DNMapValue mapping = (DNMapValue)userMap.remove(key);
                if (mapping == null) {
                    currentSize++;
                    if (currentSize > maxSize) {
                        Iterator iterator = userMap.keySet().iterator();
                        if(iterator.hasNext()) {
                            iterator.next();
                            iterator.remove();
                            currentSize--;
                        }
                    }
                }
                
                // With mapTimeout 60 the entry expires 60000 ms after now; casting before
                // multiplying keeps the product a long.
                mapping = new DNMapValue(new BindRequest(3, mappedDN, pw), System.currentTimeMillis() + ((long)mapTimeout * 1000));
                userMap.put(key, mapping);
            }
        }
    }
    
    public String getDNMapping(String originalDN, String dvPath) {
        DNMapKey key = new DNMapKey(dvPath, originalDN);
        DNMapValue value = get(key);

        return (value == null) ? null : value.mappedDN;
    }

    public BindRequest getDNMappingBindRequest(String originalDN, String dvPath) {
        DNMapKey key = new DNMapKey(dvPath, originalDN);
        DNMapValue value = get(key);

        return (value == null) ? null : value.mappedBindRequest;
    }
    
    /**
     * Each control version is built once and then reused. The value came from get outside the
     * lock, so the key is re-inserted only if still mapped; if the cleaner or an eviction removed
     * it meanwhile, the control is returned but the detached value is not put back.
     */
    public ProxiedAuthControl getDNMappingControl(String originalDN, String dvPath, boolean isV1Control) {
        DNMapKey key = new DNMapKey(dvPath, originalDN);
        DNMapValue value = get(key);
        
        if (value == null) {
            return null;
        }
 
        synchronized(cacheMutex) {
            if (isV1Control) {
                if (value.mappedProxiedAuthControlV1 == null) {
                    value.mappedProxiedAuthControlV1 =
                        new ProxiedAuthControl(value.mappedDN, isV1Control);
                    // update cache lru order
                    if (userMap.remove(key) != null) {
                        userMap.put(key, value);
                    }
                }
                return value.mappedProxiedAuthControlV1;
            } else {
                if (value.mappedProxiedAuthControl == null) {
                    value.mappedProxiedAuthControl =
                        new ProxiedAuthControl(value.mappedDN, isV1Control);
                    // update cache lru order
                    if (userMap.remove(key) != null) {
                        userMap.put(key, value);
                    }
                }
                return value.mappedProxiedAuthControl;
            }
        }
    }
        
    /**
     * Holding cacheMutex for the whole sweep blocks lookups and additions until it ends; an
     * interrupt only cuts the sleep short so the shutdown flag is seen sooner.
     */
    public void run() {
        cleanerThread = Thread.currentThread();
        
        while (!shutdownRequested) {
            try {
                Thread.sleep(1000);
            } catch(InterruptedException ie) {
            }
            
            long currentTime = TimeThread.getTime();

            //get() operations block while this thread is iterating the cache
            synchronized (cacheMutex) {
                Iterator iterator = userMap.values().iterator();
                while (iterator.hasNext() && !shutdownRequested) {
                    DNMapValue mapping = (DNMapValue) iterator.next();

                    if (currentTime > mapping.getExpirationTime()) {
                        iterator.remove();
                        currentSize--;
                    }
                }
            }
        }
    }
    
    public String getShutdownListenerName() {
        return "User Mapping Cache Cleaner Thread";
    }
    
    /**
     * If run has not started, cleanerThread is null and the exception from interrupt is swallowed,
     * leaving only the flag set.
     */
    public void handleServerShutdown() {
        shutdownRequested = true;
        try {
            cleanerThread.interrupt();
        } catch(Exception re) {
        }
    }
}
