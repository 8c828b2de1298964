package com.sun.cmm.statistics.j2ee;

import com.sun.cmm.cim.statistics.j2ee.CIM_J2eeConnectionPoolStats;

/**
 * The CMM J2eeConnectionPoolStats.
 */
public interface CMM_J2eeConnectionPoolStats extends CIM_J2eeConnectionPoolStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeConnectionPoolStats";
}
