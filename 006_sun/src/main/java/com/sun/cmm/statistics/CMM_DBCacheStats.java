package com.sun.cmm.statistics;

/**
 * The CMM DBCacheStats. Statistics of a DBCache.
 */
public interface CMM_DBCacheStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_DBCacheStats";
}
