package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ApplicationSystemDependency;

/**
 * The CMM relation Application System Dependency.
 */
public interface CMM_ApplicationSystemDependency extends CIM_ApplicationSystemDependency {
}
