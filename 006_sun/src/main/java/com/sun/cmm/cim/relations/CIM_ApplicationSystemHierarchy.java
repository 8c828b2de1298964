package com.sun.cmm.cim.relations;

/**
 * The CIM relation Application System Hierarchy: its type names the relation between the two ends.
 */
public interface CIM_ApplicationSystemHierarchy {
}
