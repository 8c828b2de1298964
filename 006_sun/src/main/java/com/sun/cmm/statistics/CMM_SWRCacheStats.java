package com.sun.cmm.statistics;

/**
 * The CMM SWRCacheStats. Statistics of a SWRCache.
 */
public interface CMM_SWRCacheStats extends CMM_SoftwareResourceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRCacheStats";
}
