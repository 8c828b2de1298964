package com.sun.cmm.cim.statistics.j2ee;

/**
 * The CIM J2eeJMSProducerStats.
 */
public interface CIM_J2eeJMSProducerStats extends CIM_J2eeJMSStats {
}
