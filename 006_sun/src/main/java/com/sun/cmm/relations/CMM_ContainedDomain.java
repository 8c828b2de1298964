package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ContainedDomain;

/**
 * The CMM relation Contained Domain.
 */
public interface CMM_ContainedDomain extends CIM_ContainedDomain {
}
