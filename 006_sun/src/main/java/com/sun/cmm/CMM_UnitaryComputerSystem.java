package com.sun.cmm;

import com.sun.cmm.cim.CIM_UnitaryComputerSystem;

/**
 * The CMM computer system.
 */
public interface CMM_UnitaryComputerSystem extends CMM_MonitoredObject, CIM_UnitaryComputerSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_UnitaryComputerSystem";
}
