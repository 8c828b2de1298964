package com.sun.cmm.statistics;

/**
 * The CMM SWRQueueStats. Statistics of a SWRQueue.
 */
public interface CMM_SWRQueueStats extends CMM_SoftwareResourceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRQueueStats";
}
