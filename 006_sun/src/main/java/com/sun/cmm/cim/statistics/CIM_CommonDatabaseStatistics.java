package com.sun.cmm.cim.statistics;

import com.sun.cmm.cim.CIM_StatisticalData;

/**
 * Statistics of a database.
 */
public interface CIM_CommonDatabaseStatistics extends CIM_StatisticalData {
}
