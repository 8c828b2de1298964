package com.sun.cmm.statistics;

/**
 * The CMM MQDestinationQueueStats. Statistics of a MQDestination Queue.
 */
public interface CMM_MQDestinationQueueStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_MQDestinationQueueStats";
}
