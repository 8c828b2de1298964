package com.sun.cmm.statistics.j2ee;

import com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSConsumerStats;

/**
 * The CMM J2eeJMSConsumerStats.
 */
public interface CMM_J2eeJMSConsumerStats extends CIM_J2eeJMSConsumerStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeJMSConsumerStats";
}
