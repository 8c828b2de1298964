package com.sun.cmm.cim.relations;

/**
 * The CIM relation Associated Database System: its type names the relation between the two ends.
 */
public interface CIM_AssociatedDatabaseSystem {
}
