package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ResourceOfSystem;

/**
 * The CMM relation Resource Of System.
 */
public interface CMM_ResourceOfSystem extends CIM_ResourceOfSystem {
}
