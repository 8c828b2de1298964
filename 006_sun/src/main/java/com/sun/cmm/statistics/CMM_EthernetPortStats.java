package com.sun.cmm.statistics;

import com.sun.cmm.cim.statistics.CIM_EthernetPortStatistics;

/**
 * Statistics of an ethernet port.
 */
public interface CMM_EthernetPortStats extends CMM_NetworkPortStats, CIM_EthernetPortStatistics {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_EthernetPortStats";
}
