package com.sun.cmm.statistics;

/**
 * The CMM SWRAllocationStats. Statistics of a SWRAllocation.
 */
public interface CMM_SWRAllocationStats extends CMM_SoftwareResourceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRAllocationStats";
}
