package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ServiceServiceDependency;

/**
 * The CMM relation Service Service Dependency.
 */
public interface CMM_ServiceServiceDependency extends CIM_ServiceServiceDependency {
}
