package com.sun.cmm.statistics;

import com.sun.cmm.cim.CIM_StatisticalData;

/**
 * Base of the CMM statistics.
 */
public interface CMM_Statistic extends CIM_StatisticalData {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_Statistic";
}
