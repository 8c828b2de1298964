package com.sun.cmm.relations;

/**
 * The CMM relation Logical Component Hierarchy.
 */
public interface CMM_LogicalComponentHierarchy {
}
