package com.sun.cmm.statistics;

/**
 * The CMM DnsCacheStats. Statistics of a Dns Cache.
 */
public interface CMM_DnsCacheStats extends CMM_SWRCacheStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_DnsCacheStats";
}
