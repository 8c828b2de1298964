/*
 * One nquick registry entry, holding a private copy of the property map it was built from;
 * getProperties returns that copy, which stays mutable.
 */
package com.sun.directory.dcc.core;

import java.util.HashMap;
import java.util.Map;

class ADSNquickCacheEntryImpl implements ADSNquickCacheEntry
{
    HashMap _properties = new HashMap();

    ADSNquickCacheEntryImpl(Map properties)
    {
        _properties.putAll(properties);
    }

    ADSNquickCacheEntryImpl(String host, int port)
    {
        _properties.put("hostname", host);
        // The port is stored as an Integer here, not as a string.
        _properties.put("port", new Integer(port));
    }

    public Map
    getProperties()
    {
        return _properties;
    }
}
