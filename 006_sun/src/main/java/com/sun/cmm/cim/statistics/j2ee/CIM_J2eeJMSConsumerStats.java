package com.sun.cmm.cim.statistics.j2ee;

/**
 * The CIM J2eeJMSConsumerStats.
 */
public interface CIM_J2eeJMSConsumerStats extends CIM_J2eeJMSStats {
}
