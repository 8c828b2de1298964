/*
 * Returns queue statistics as MSChannelQueueStats records, each naming its host through
 * getHostName.
 */
package com.sun.cmm.statistics;

public interface CMM_MSDestinationHostsTableQueueStats extends CMM_Statistic {

    static final String CMM_CREATIONCLASSNAME = "CMM_MSDestinationHostsTableQueueStats";

    MSChannelQueueStats[] getDestinationHostQueueStats();

}
