package com.sun.cmm.statistics.j2ee;

import com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSSessionStats;

/**
 * The CMM J2eeJMSSessionStats.
 */
public interface CMM_J2eeJMSSessionStats extends CIM_J2eeJMSSessionStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeJMSSessionStats";
}
