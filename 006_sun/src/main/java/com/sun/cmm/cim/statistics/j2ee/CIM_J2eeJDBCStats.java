package com.sun.cmm.cim.statistics.j2ee;

import com.sun.cmm.cim.CIM_StatisticalData;

/**
 * The CIM J2eeJDBCStats.
 */
public interface CIM_J2eeJDBCStats extends CIM_StatisticalData {
}
