package com.sun.cmm.cim.statistics.j2ee;

import com.sun.cmm.cim.CIM_StatisticalData;

/**
 * The CIM J2eeJMSStats.
 */
public interface CIM_J2eeJMSStats extends CIM_StatisticalData {
}
