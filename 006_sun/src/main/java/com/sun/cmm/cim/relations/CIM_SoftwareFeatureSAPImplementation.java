package com.sun.cmm.cim.relations;

/**
 * The CIM relation Software Feature SAPImplementation: its type names the relation between the two ends.
 */
public interface CIM_SoftwareFeatureSAPImplementation {
}
