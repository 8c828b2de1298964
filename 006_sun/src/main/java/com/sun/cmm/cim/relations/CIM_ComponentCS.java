package com.sun.cmm.cim.relations;

/**
 * The CIM relation Component CS: its type names the relation between the two ends.
 */
public interface CIM_ComponentCS {
}
