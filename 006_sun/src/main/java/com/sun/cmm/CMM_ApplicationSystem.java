package com.sun.cmm;

import com.sun.cmm.cim.CIM_ApplicationSystem;

/**
 * The CMM application system.
 */
public interface CMM_ApplicationSystem extends CMM_MonitoredObject, CIM_ApplicationSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ApplicationSystem";
}
