package com.sun.directory.dcc.core;

/**
 * An instance of DPSServerCacheEntry represents a single directory proxy
 * server instance.
 **/
public interface DPSServerCacheEntry
    extends ServerCacheEntry
{
}
