package com.sun.cmm.statistics;

/**
 * The CMM ConnectionPoolStats. Statistics of a Connection Pool.
 */
public interface CMM_ConnectionPoolStats extends CMM_SWRPoolStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ConnectionPoolStats";
}
