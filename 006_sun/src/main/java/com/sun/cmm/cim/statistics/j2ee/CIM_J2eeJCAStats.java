package com.sun.cmm.cim.statistics.j2ee;

import com.sun.cmm.cim.CIM_StatisticalData;

/**
 * The CIM J2eeJCAStats.
 */
public interface CIM_J2eeJCAStats extends CIM_StatisticalData {
}
