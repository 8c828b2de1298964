/*
 * One server registry entry whose properties derive LDAP and LDAPS URLs from hostname, port and
 * secureport. A port of "0" or a missing port means that protocol is unavailable. The agentflags
 * set decides hasV6Agent.
 */
package com.sun.directory.dcc.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class ADSServerCacheEntryImpl implements ADSServerCacheEntry
{
    HashMap _properties = new HashMap();

    ADSServerCacheEntryImpl(Map properties)
    {
        // Copies the caller's map so later changes to it do not reach this entry; the values
        // themselves are shared.
        _properties.putAll(properties);
    }

    ADSServerCacheEntryImpl(String host, int port)
    {
        _properties.put("hostname", host);
        // The port is stored as a string because getNonSecureURL casts it to String.
        _properties.put("port", String.valueOf(port));
    }

    public Map
    getProperties()
    {
        return _properties;
    }

    public String
    getURL()
    {
        String nonSecureURL = getNonSecureURL();
        String secureURL = getSecureURL();
        String result;

        if (nonSecureURL != null) {
            result = nonSecureURL;
        } else if (secureURL != null) {
            result = secureURL;
        } else {
            System.out.println("ADSServerCacheEntry.getConfigURL() can't find any port number for " +
                               _properties.get("hostname"));
            result = null;
        }

        return result;
    }

    public String
    getNonSecureURL()
    {
        String port = (String)(_properties.get("port"));
        String result;

        // "0" counts as disabled, the value DPSLoader writes when a listener is off.
        if (port == null || port.equals("0")) {
            result = null;
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("ldap://");
            sb.append(_properties.get("hostname"));
            sb.append(":");
            sb.append(port);
            result = sb.toString();
        }

        return result;
    }

    public String
    getSecureURL()
    {
        String port = (String)(_properties.get("secureport"));
        String result;

        if (port == null || port.equals("0")) {
            result = null;
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("ldaps://");
            sb.append(_properties.get("hostname"));
            sb.append(":");
            sb.append(port);
            result = sb.toString();
        }

        return result;
    }

    public boolean
    hasV6Agent()
    {
        // default value is true
        boolean result = true;


        // agentflags must be a Set when present. The result is false only if the set contains
        // "v7"; no flags at all yields true.
        Set flags = (Set)_properties.get("agentflags");
        if (flags != null && flags.contains("v7")) {
            result = false;
        }

        return result;
    }
}
