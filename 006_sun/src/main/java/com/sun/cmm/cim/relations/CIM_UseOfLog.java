package com.sun.cmm.cim.relations;

/**
 * The CIM relation Use Of Log: its type names the relation between the two ends.
 */
public interface CIM_UseOfLog {
}
