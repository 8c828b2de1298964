/*
 * Extends the CIM common database statistics with nothing but a CMM creation class name.
 */
package com.sun.cmm.statistics;

import com.sun.cmm.cim.statistics.CIM_CommonDatabaseStatistics;

public interface CMM_CommonDatabaseStats extends CIM_CommonDatabaseStatistics {

    static final String CMM_CREATIONCLASSNAME = "CMM_CommonDatabaseStats";

}
