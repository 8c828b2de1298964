/*
 * Server cache entry for a proxy server instance. All three constructors defer to
 * ServerCacheEntryImpl; the only addition is reading a version number from the server-version
 * property.
 */
package com.sun.directory.dcc.core;

class DPSServerCacheEntryImpl
    extends ServerCacheEntryImpl
    implements DPSServerCacheEntry
{
    public DPSServerCacheEntryImpl(ADSServerCacheEntry adsEntry, TopologyCache topoCache)
    {
        super(adsEntry, topoCache);
    }

    public DPSServerCacheEntryImpl(String ldapURL, TopologyCache topoCache)
    {
        super(ldapURL, topoCache);
    }

    public DPSServerCacheEntryImpl(String host, int port, TopologyCache topoCache)
    {
        super(host, port, topoCache);
    }

    public String
    getVersionNumber()
    {
        String result;

        String versionProp = (String)(_properties.get("server-version"));

        // Without a server-version property the result is null.
        if (versionProp == null) {
            result = null;
        } else {
            // strip the product name prefix, keep the raw version number
            String productPrefix = "Directory Proxy Server ";
            // Removes the "Directory Proxy Server " prefix when present and returns the rest. A
            // value without that exact prefix is returned whole.
            if (versionProp.startsWith(productPrefix)) {
                result = versionProp.substring(productPrefix.length());
            } else {
                result = versionProp;
            }
        }

        return result;
    }
}
