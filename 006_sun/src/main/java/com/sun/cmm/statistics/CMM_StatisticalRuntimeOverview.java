package com.sun.cmm.statistics;

import com.sun.cmm.cim.statistics.CIM_StatisticalRuntimeOverview;

/**
 * The CMM StatisticalRuntimeOverview.
 */
public interface CMM_StatisticalRuntimeOverview extends CIM_StatisticalRuntimeOverview {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_StatisticalRuntimeOverview";
}
