package com.sun.cmm.statistics;

/**
 * The CMM ConnectionQueueStats. Statistics of a Connection Queue.
 */
public interface CMM_ConnectionQueueStats extends CMM_SWRQueueStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ConnectionQueueStats";
}
