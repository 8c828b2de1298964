package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_SAPSAPDependency;

/**
 * The CMM relation SAPSAPDependency.
 */
public interface CMM_SAPSAPDependency extends CIM_SAPSAPDependency {
}
