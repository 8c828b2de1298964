package com.sun.cmm.cim.relations;

/**
 * The CIM relation Operation Log: its type names the relation between the two ends.
 */
public interface CIM_OperationLog {
}
