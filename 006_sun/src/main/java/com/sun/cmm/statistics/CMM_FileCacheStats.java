package com.sun.cmm.statistics;

/**
 * The CMM FileCacheStats. Statistics of a File Cache.
 */
public interface CMM_FileCacheStats extends CMM_SWRCacheStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_FileCacheStats";
}
