package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_SystemPartition;

/**
 * The CMM relation System Partition.
 */
public interface CMM_SystemPartition extends CIM_SystemPartition {
}
