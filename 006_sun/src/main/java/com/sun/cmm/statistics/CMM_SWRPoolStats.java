package com.sun.cmm.statistics;

/**
 * The CMM SWRPoolStats. Statistics of a SWRPool.
 */
public interface CMM_SWRPoolStats extends CMM_SoftwareResourceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRPoolStats";
}
