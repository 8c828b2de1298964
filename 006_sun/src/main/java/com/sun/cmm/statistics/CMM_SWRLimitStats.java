package com.sun.cmm.statistics;

/**
 * The CMM SWRLimitStats. Statistics of a SWRLimit.
 */
public interface CMM_SWRLimitStats extends CMM_SoftwareResourceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRLimitStats";
}
