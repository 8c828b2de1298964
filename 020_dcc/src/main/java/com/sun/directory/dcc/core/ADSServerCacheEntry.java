package com.sun.directory.dcc.core;

import java.util.Map;

/**
 * An instance of ADSServerCacheEntry represents a single entry in the "server"
 * registry of the ADS. This corresponds to a single server.
 **/
public interface ADSServerCacheEntry
{
    public Map getProperties();

    /**
     * Returns the URL to talk to the server: the LDAP URL if there is one,
     * otherwise the LDAPS URL.
     * <br>
     * Returns <code>null</code> if this entry doesn't have the necessary data.
     **/
    public String getURL();

    /**
     * Returns the LDAP URL for StartTLS or regular LDAP. 
     * <br>
     * Returns <code>null</code> if this entry doesn't have an <code>port</code>
     * in its properties.
     **/
    public String getNonSecureURL();

    /**
     * Returns the LDAPS URL for Secure LDAP (SSL).
     * <br>
     * Returns <code>null</code> if this entry doesn't have an <code>secureport</code>
     * in its properties.
     **/
    public String getSecureURL();

    public boolean hasV6Agent();
}
