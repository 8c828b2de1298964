package com.sun.cmm.statistics;

/**
 * The CMM SWRUsageStats. Statistics of a SWRUsage.
 */
public interface CMM_SWRUsageStats extends CMM_SoftwareResourceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRUsageStats";
}
