package com.sun.cmm.cim.statistics;

import com.sun.cmm.cim.CIM_StatisticalData;

/**
 * The CIM StatisticalRuntimeOverview.
 */
public interface CIM_StatisticalRuntimeOverview extends CIM_StatisticalData {
}
