package com.sun.cmm.cim.statistics.j2ee;

/**
 * The CIM J2eeJMSConnectionStats.
 */
public interface CIM_J2eeJMSConnectionStats extends CIM_J2eeJMSStats {
}
