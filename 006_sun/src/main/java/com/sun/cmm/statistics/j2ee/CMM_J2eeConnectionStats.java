package com.sun.cmm.statistics.j2ee;

import com.sun.cmm.cim.statistics.j2ee.CIM_J2eeConnectionStats;

/**
 * The CMM J2eeConnectionStats.
 */
public interface CMM_J2eeConnectionStats extends CIM_J2eeConnectionStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeConnectionStats";
}
