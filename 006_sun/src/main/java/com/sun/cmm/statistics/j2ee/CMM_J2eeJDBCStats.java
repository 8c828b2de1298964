package com.sun.cmm.statistics.j2ee;

import com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJDBCStats;

/**
 * The CMM J2eeJDBCStats.
 */
public interface CMM_J2eeJDBCStats extends CIM_J2eeJDBCStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeJDBCStats";
}
