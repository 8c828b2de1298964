package com.sun.cmm.statistics;

import com.sun.cmm.cim.statistics.CIM_NetworkPortStatistics;

/**
 * Statistics of a network port.
 */
public interface CMM_NetworkPortStats extends CMM_Statistic, CIM_NetworkPortStatistics {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_NetworkPortStats";
}
