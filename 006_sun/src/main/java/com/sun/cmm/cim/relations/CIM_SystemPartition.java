package com.sun.cmm.cim.relations;

/**
 * The CIM relation System Partition: its type names the relation between the two ends.
 */
public interface CIM_SystemPartition {
}
