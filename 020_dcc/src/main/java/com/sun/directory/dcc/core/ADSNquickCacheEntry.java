package com.sun.directory.dcc.core;

import java.util.Map;

/**
 * An instance of ADSNquickCacheEntry represents a single entry in the "nquick"
 * registry of the ADS.
 **/
public interface ADSNquickCacheEntry
{
    /**
     * Property keys for the map returned by getProperties.
     */
    public static final String PROPERTY_HOSTNAME = "hostname";
    public Map getProperties();
    public static final String PROPERTY_PORT = "port";
    public static final String PROPERTY_SECURITY = "security";
    public static final String PROPERTY_DESCRIPTION = "description";
}
