package com.sun.cmm.statistics.j2ee;

import com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSConnectionStats;

/**
 * The CMM J2eeJMSConnectionStats.
 */
public interface CMM_J2eeJMSConnectionStats extends CIM_J2eeJMSConnectionStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeJMSConnectionStats";
}
