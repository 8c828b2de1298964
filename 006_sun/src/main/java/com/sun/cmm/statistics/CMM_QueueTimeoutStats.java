package com.sun.cmm.statistics;

/**
 * The CMM QueueTimeoutStats. Statistics of a Queue Timeout.
 */
public interface CMM_QueueTimeoutStats extends CMM_SoftwareResourceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_QueueTimeoutStats";
}
