package com.sun.cmm.cim.relations;

/**
 * The CIM relation Collected Software Elements: its type names the relation between the two ends.
 */
public interface CIM_CollectedSoftwareElements {
}
