package com.sun.cmm.cim.relations;

/**
 * The CIM relation Use Of Message Log: its type names the relation between the two ends.
 */
public interface CIM_UseOfMessageLog {
}
