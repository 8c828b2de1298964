package com.sun.cmm.cim.relations;

/**
 * The CIM relation Log Manages Record: its type names the relation between the two ends.
 */
public interface CIM_LogManagesRecord {
}
