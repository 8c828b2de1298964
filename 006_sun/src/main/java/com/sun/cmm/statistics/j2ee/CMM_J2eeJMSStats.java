package com.sun.cmm.statistics.j2ee;

import com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSStats;

/**
 * The CMM J2eeJMSStats.
 */
public interface CMM_J2eeJMSStats extends CIM_J2eeJMSStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeJMSStats";
}
