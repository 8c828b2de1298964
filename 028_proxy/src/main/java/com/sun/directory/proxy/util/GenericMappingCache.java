/*
 * Keeps a time-limited map from keys to GenericMappingValue objects and evicts the least recently
 * used entry once maxSize is exceeded. put stamps each value with now plus the timeout, and get
 * moves a live hit to the tail of the insertion-ordered LinkedHashMap, so the head is the eviction
 * candidate. run is a blocking once-a-second sweep of expired values that ends after
 * handleServerShutdown. cacheMutex guards the map and currentSize, and changing enablement or
 * timeout, or shrinking maxSize below the count, empties the map.
 */
package com.sun.directory.proxy.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class GenericMappingCache {
    private boolean cacheEnabled;
    private boolean shutdownRequested;
    private int currentSize;
    private int mapTimeoutInMilliSec;
    private int maxSize;
    /**
     * A maxSize of -1 disables eviction and makes the constructor use the default map capacity.
     */
    public static final int UNLIMITED_CACHE_SIZE = -1;

    private Object cacheMutex = new Object();
    private Thread cleanerThread;

    private LinkedHashMap<Object,GenericMappingValue> myCache = null;

    public GenericMappingCache(boolean enabled, int maxSize, int timeout) {


        cacheEnabled = enabled;
        this.maxSize = maxSize;
        this.mapTimeoutInMilliSec = timeout; //mapTimeout := milliseconds
        currentSize = 0;
        cleanerThread = null;
        shutdownRequested = false;

        if (maxSize != UNLIMITED_CACHE_SIZE) {
            myCache = new LinkedHashMap<Object,GenericMappingValue>(maxSize);
        } else {
            myCache = new LinkedHashMap<Object,GenericMappingValue>();
        }
    }

    /**
     * currentSize drops only when the key was present, so removing an absent key, or any call
     * while disabled, changes nothing.
     */
    public void remove(Object key) {
        if (cacheEnabled) {
            synchronized (cacheMutex) {
                if (myCache.remove(key) != null) {
                    currentSize--;
                }
            }
        }
        return;
    }

    /**
     * Returns null when disabled, on a miss, or when expired; an expired value is dropped for
     * good, while a live one goes back at the tail so it is evicted last.
     */
    public GenericMappingValue get(Object key) {
        if (!cacheEnabled)
            return null;

        synchronized (cacheMutex) {
            //first remove it from the map
            GenericMappingValue mapping = myCache.remove(key);
            if (mapping == null) {
                return null;
            }
            if (mapping.getExpirationTime() < System.currentTimeMillis()) {
                //the entry has expired and stays out of the cache
                currentSize--;
                return null;
            } else {
                //re-insert by shifting to the end of the linked list
                myCache.put(key, mapping);
            }
            return mapping;
        }
    }

    /**
     * Inserts or replaces and restamps the expiry; a replaced key is not counted again. Example:
     * maxSize 2 holding A then B, put(C) raises currentSize to 3, so head A is evicted and the
     * count returns to 2.
     */
    public void put(Object key, GenericMappingValue newMapping) {
        if (cacheEnabled) {
            synchronized (cacheMutex) {
                GenericMappingValue mapping = myCache.remove(key);
                if (mapping == null) {
                    currentSize++;
                    if (maxSize != UNLIMITED_CACHE_SIZE && currentSize > maxSize) {
                        Iterator iterator = myCache.keySet().iterator();
                        if (iterator.hasNext()) {
                            iterator.next();
                            iterator.remove();
                            currentSize--;
                        }
                    }

                }

                // The timeout is in milliseconds: a value put at time T with timeout 5000 expires
                // at T+5000.
                long expirationTime = System.currentTimeMillis() + mapTimeoutInMilliSec;
                newMapping.setExpirationTime(expirationTime);
                myCache.put(key, newMapping);

            }
        }
  
    }

    public void clearCache() {
        synchronized (cacheMutex) {
            myCache.clear();
            currentSize = 0;
        }
    }

    /**
     * Loops on the calling thread until shutdown, sweeping once a second while holding cacheMutex,
     * so get and put wait for each sweep; an interrupt only cuts the sleep short.
     */
    public void run() {
        cleanerThread = Thread.currentThread();
        while (!shutdownRequested) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }

            long currentTime =  TimeThread.getTime();

            //get() operations block while this thread is iterating the cache
            synchronized (cacheMutex) {
                Iterator iterator = myCache.values().iterator();
                while (iterator.hasNext() && !shutdownRequested) {

                    GenericMappingValue mapping = (GenericMappingValue) iterator.next();
                    if (currentTime > mapping.getExpirationTime()) {
                        iterator.remove();
                        currentSize--;
                    }
                }
            }
        }
    }

    public boolean cacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean enabled) {
        synchronized (cacheMutex) {
            if (cacheEnabled != enabled) {
                cacheEnabled = enabled;
                // Toggling empties the map and resets currentSize.
                myCache.clear();
                currentSize = 0;
            }
        }


    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Shrinking below the current count clears the map instead of trimming it: 12 entries and a
     * new maxSize of 10 leave 0.
     */
    public void setMaxSize(int maxSize) {
        synchronized (cacheMutex) {
            this.maxSize = maxSize;
            if (maxSize < currentSize) {
                myCache.clear();
                currentSize = 0;
            }
        }

    }

    public int getMapTimeout() {
        return mapTimeoutInMilliSec;
    }

    public void setMapTimeout(int timeout) {
        synchronized (cacheMutex) {
            if (mapTimeoutInMilliSec != timeout) {
                mapTimeoutInMilliSec = timeout;
                // A new timeout discards entries that were stamped with the old one, and
                // currentSize is reset.
                myCache.clear();
                currentSize = 0;
            }
        }
    }

    public String getShutdownListenerName() {
        return "User And Group Membership Cache Cleaner Thread";
    }

    /**
     * If run never started, cleanerThread is null and the exception from interrupt is swallowed,
     * so only the flag is set.
     */
    public void handleServerShutdown() {
        shutdownRequested = true;
        try {
            cleanerThread.interrupt();
        } catch (Exception re ) {

        }

    }
    
}
