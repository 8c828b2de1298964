package com.sun.cmm.cim.relations;

/**
 * The CIM relation Running OS: its type names the relation between the two ends.
 */
public interface CIM_RunningOS {
}
