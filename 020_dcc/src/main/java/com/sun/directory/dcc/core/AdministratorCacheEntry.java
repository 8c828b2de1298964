package com.sun.directory.dcc.core;

import java.util.Map;

// A cache entry for an administrator read from the ADS
public interface AdministratorCacheEntry
{
    public Map getProperties();
    public String getName();
}
