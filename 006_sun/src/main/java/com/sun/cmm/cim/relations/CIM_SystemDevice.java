package com.sun.cmm.cim.relations;

/**
 * The CIM relation System Device: its type names the relation between the two ends.
 */
public interface CIM_SystemDevice {
}
