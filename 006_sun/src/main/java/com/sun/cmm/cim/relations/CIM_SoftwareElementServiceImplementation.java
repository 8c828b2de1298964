package com.sun.cmm.cim.relations;

/**
 * The CIM relation Software Element Service Implementation: its type names the relation between the two ends.
 */
public interface CIM_SoftwareElementServiceImplementation {
}
