/*
 * Returns outbound channel statistics as an array of MSOutboundChannelStats records, each carrying
 * its own host name.
 */
package com.sun.cmm.statistics;

public interface CMM_MSDestinationHostsTableOutboundChannelStats extends CMM_Statistic {

    static final String CMM_CREATIONCLASSNAME = "CMM_MSDestinationHostsTableOutboundStats";

    MSOutboundChannelStats[] getDestinationHostOutboundChannelStats();

}
