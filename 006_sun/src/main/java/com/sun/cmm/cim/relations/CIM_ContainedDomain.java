package com.sun.cmm.cim.relations;

/**
 * The CIM relation Contained Domain: its type names the relation between the two ends.
 */
public interface CIM_ContainedDomain {
}
