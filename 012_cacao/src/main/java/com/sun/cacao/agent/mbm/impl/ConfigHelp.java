/*
 * Reads typed settings from an optional configuration map, falling back to defaults the caller
 * supplies. Each typed getter goes through getParameter, which treats a null map, a missing key
 * and a key mapped to null the same way, and then casts the result. A value of the wrong type is
 * reported as IllegalArgumentException rather than ClassCastException. getCache uses a cache
 * instance from the map when one is present, and otherwise builds a DefaultReferenceCache sized by
 * getCacheSize.
 */
package com.sun.cacao.agent.mbm.impl;

import com.sun.cacao.agent.caching.DefaultReferenceCache;
import com.sun.cacao.agent.caching.ReferenceCache;

import java.util.Map;
import java.util.logging.Logger;

public class ConfigHelp {

    private final static String CACHE_INSTANCE = "com.sun.cacao.cache.instance";
    private final static String CACHE_SIZE = "com.sun.cacao.cache.size";
    private final static String LOGGER = "com.sun.cacao.logger";
    
    
    // do not allow instances of this class
    private ConfigHelp() {
    }
    
    
    public static Logger getLogger(Map config, String defaultLoggerName) {
        try {
            // The default logger is looked up even when the map supplies one, because it is
            // evaluated as an argument before getParameter runs.
            return (Logger)getParameter(config, LOGGER, Logger.getLogger(
                                                            defaultLoggerName));
        } catch (ClassCastException e) {
            String msg = "Logger in configuration map is not an instance of " +
                         Logger.class.getName();
            throw new IllegalArgumentException(msg);
        }
    }
    
    public static int getCacheSize(Map config, int defaultValue) {
        try {
            // Example: a size entry of Integer 50 returns 50; no entry with defaultValue 100
            // returns 100; a String "50" throws IllegalArgumentException.
            Integer size = (Integer)getParameter(config, CACHE_SIZE, 
                                                    new Integer(defaultValue));
            return size.intValue();
        } catch (ClassCastException e) {
            String msg = 
                "Cache size in configuration map is not an instance of " +
                Integer.class.getName();
            throw new IllegalArgumentException(msg);
        }
    }
    
    public static ReferenceCache getCache(Map config, int defaultCacheSize) {
        
        ReferenceCache cache;
        try {
            cache = (ReferenceCache)getParameter(config, CACHE_INSTANCE, null);
        } catch (ClassCastException e) {
            String msg = 
                "Cache instance in configuration map is not an instance of " +
                ReferenceCache.class.getName();
            throw new IllegalArgumentException(msg);
        }
        
        // The size setting is only read on this path, so a size entry is ignored when a cache
        // instance is also supplied.
        if (cache == null) { // no cache passed as argument
            int cacheSize = ConfigHelp.getCacheSize(config, defaultCacheSize);
            cache = new DefaultReferenceCache(cacheSize);
        }
        
        return cache;
    }
    
    public static Object getParameter(Map config, String key, 
                                        Object defaultValue) {
        Object value = null;
        
        if (config != null) {
            value = config.get(key);
        }
        
        if (value == null) {
            value = defaultValue;
        }
        
        return value;        
    }
}
