/*
 * Wraps a GenericMappingCache so it can run as a named daemon thread and be told of server
 * shutdown. The cache stores UserMapping values keyed by the DN string the caller gives. Timeouts
 * arrive in seconds and are handed on multiplied by 1000, and every other call is passed straight
 * through.
 */
package com.sun.directory.proxy.util;

import com.sun.directory.proxy.server.ShutdownListener;

/**
 * Caches user mappings by normalized DN. The thread expires old mappings until the server shuts
 * down; the timeout is given in seconds.
 */
public class UserMappingCache extends Thread implements ShutdownListener
{
    private GenericMappingCache cache;

    public UserMappingCache(boolean enabled, int maxSize, int mapTimeoutInSec)
    {
        super("User Mapping Cache Cleaner Thread");
        setDaemon(true);
        // setMapTimeout does the same seconds-to-milliseconds step, so the two must stay in step.
        cache = new GenericMappingCache(enabled, maxSize, mapTimeoutInSec * 1000);
    }

    public UserMapping getMapping(String dn)
    {
        return (UserMapping) cache.get(dn);
    }

    public void addMapping(String dn, String mappedDN)
    {
        cache.put(dn, new UserMapping(mappedDN));
    }

    public void setMaxSize(int maxSize)
    {
        cache.setMaxSize(maxSize);
    }

    public void setMapTimeout(int mapTimeoutInSec)
    {
        cache.setMapTimeout(mapTimeoutInSec * 1000);
    }

    public void setCacheEnabled(boolean enabled)
    {
        cache.setCacheEnabled(enabled);
    }

    public void run()
    {
        // The expiry loop is the cache's own run, executed on this thread.
        cache.run();
    }

    public String getShutdownListenerName()
    {
        return getName();
    }

    public void handleServerShutdown()
    {
        cache.handleServerShutdown();
    }
}
