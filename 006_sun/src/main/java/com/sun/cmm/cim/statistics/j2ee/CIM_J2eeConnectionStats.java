package com.sun.cmm.cim.statistics.j2ee;

import com.sun.cmm.cim.CIM_StatisticalData;

/**
 * The CIM J2eeConnectionStats.
 */
public interface CIM_J2eeConnectionStats extends CIM_StatisticalData {
}
