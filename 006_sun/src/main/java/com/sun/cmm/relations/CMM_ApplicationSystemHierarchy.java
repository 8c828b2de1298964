package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ApplicationSystemHierarchy;

/**
 * The CMM relation Application System Hierarchy.
 */
public interface CMM_ApplicationSystemHierarchy extends CIM_ApplicationSystemHierarchy {
}
