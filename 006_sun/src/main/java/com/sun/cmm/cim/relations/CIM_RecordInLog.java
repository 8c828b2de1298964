package com.sun.cmm.cim.relations;

/**
 * The CIM relation Record In Log: its type names the relation between the two ends.
 */
public interface CIM_RecordInLog {
}
