package com.sun.cmm.statistics;

/**
 * The CMM MQDestinationTopicStats. Statistics of a MQDestination Topic.
 */
public interface CMM_MQDestinationTopicStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_MQDestinationTopicStats";
}
