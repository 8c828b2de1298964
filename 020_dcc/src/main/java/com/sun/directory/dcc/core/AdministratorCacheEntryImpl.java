/*
 * Administrator entry holding a copy of its properties; the name is taken once from "admin-uid"
 * and is null if absent.
 */
package com.sun.directory.dcc.core;

import java.util.HashMap;
import java.util.Map;

class AdministratorCacheEntryImpl implements AdministratorCacheEntry
{
    String _name;
    HashMap _properties = new HashMap();

    AdministratorCacheEntryImpl(Map properties)
    {
        _name = (String) properties.get("admin-uid");
        _properties.putAll(properties);
    }

    public String getName()
    {
        return _name;
    }

    public Map getProperties()
    {
        return _properties;
    }
}
