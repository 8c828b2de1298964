package com.sun.cmm;

import com.sun.cmm.cim.CIM_OperatingSystem;

/**
 * The CMM operating system.
 */
public interface CMM_OperatingSystem extends CMM_MonitoredObject, CIM_OperatingSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_OperatingSystem";
}
