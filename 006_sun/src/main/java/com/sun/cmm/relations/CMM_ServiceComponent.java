package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ServiceComponent;

/**
 * The CMM relation Service Component.
 */
public interface CMM_ServiceComponent extends CIM_ServiceComponent {
}
