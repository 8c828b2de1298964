package com.sun.cmm.cim.statistics.j2ee;

/**
 * The CIM J2eeJMSSessionStats.
 */
public interface CIM_J2eeJMSSessionStats extends CIM_J2eeJMSStats {
}
