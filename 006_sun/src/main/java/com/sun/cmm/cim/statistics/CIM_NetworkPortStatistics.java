/*
 * Network port statistics read through getters: the interface name plus long byte and packet
 * counts in each direction.
 */
package com.sun.cmm.cim.statistics;

import com.sun.cmm.cim.CIM_StatisticalData;

/**
 * Statistics of a network port.
 */
public interface CIM_NetworkPortStatistics extends CIM_StatisticalData {

    long getBytesReceived();
    long getBytesTransmitted();
    String getInterfaceName();
    long getPacketsReceived();
    long getPacketsTransmitted();
}
