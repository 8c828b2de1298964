package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ServiceSAPDependency;

/**
 * The CMM relation Service SAPDependency.
 */
public interface CMM_ServiceSAPDependency extends CIM_ServiceSAPDependency {
}
