package com.sun.cmm;

import com.sun.cmm.cim.CIM_DatabaseSystem;

/**
 * The CMM DatabaseSystem. A Database System.
 */
public interface CMM_DatabaseSystem extends CMM_MonitoredObject, CIM_DatabaseSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_DatabaseSystem";
}
