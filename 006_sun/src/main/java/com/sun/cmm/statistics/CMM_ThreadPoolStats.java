package com.sun.cmm.statistics;

/**
 * The CMM ThreadPoolStats. Statistics of a Thread Pool.
 */
public interface CMM_ThreadPoolStats extends CMM_SWRPoolStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ThreadPoolStats";
}
