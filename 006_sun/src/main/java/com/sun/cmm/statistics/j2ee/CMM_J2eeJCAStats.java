package com.sun.cmm.statistics.j2ee;

import com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJCAStats;

/**
 * The CMM J2eeJCAStats.
 */
public interface CMM_J2eeJCAStats extends CIM_J2eeJCAStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeJCAStats";
}
