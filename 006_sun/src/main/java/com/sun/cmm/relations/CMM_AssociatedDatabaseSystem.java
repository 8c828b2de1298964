package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_AssociatedDatabaseSystem;

/**
 * The CMM relation Associated Database System.
 */
public interface CMM_AssociatedDatabaseSystem extends CIM_AssociatedDatabaseSystem {
}
