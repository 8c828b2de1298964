package com.sun.cmm.statistics.j2ee;

import com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSProducerStats;

/**
 * The CMM J2eeJMSProducerStats.
 */
public interface CMM_J2eeJMSProducerStats extends CIM_J2eeJMSProducerStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeJMSProducerStats";
}
