package com.sun.cmm.cim.relations;

/**
 * The CIM relation Computer System Resource: its type names the relation between the two ends.
 */
public interface CIM_ComputerSystemResource {
}
