package com.sun.directory.dcc.core;

import java.util.Map;

/**
 * An instance of AgreementCacheEntry represents a single replication
 * agreement from a replica to a target server.
 **/
public interface AgreementCacheEntry
{
    public ReplicaCacheEntry getReplica();
    public DSServerCacheEntry getTargetServer();
    public Map getProperties();
    public String getTargetURL();

    public int getState();
    /**
     * Returned by getState. The implementation reports OVERLOAD_SUPPLIER when the status cannot be
     * computed.
     */
    public static final int OVERLOAD_NONE                = 0;
    public static final int OVERLOAD_SUPPLIER            = 1;
    public static final int OVERLOAD_CONSUMER            = 2;
    public static final int OVERLOAD_NETWORK             = 3;

    public String getLastInitMessage();

    public String getLastUpdateMessage();
}
