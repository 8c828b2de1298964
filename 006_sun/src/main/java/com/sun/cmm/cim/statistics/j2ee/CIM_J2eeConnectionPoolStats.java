package com.sun.cmm.cim.statistics.j2ee;

/**
 * The CIM J2eeConnectionPoolStats.
 */
public interface CIM_J2eeConnectionPoolStats extends CIM_J2eeConnectionStats {
}
