package com.sun.cmm;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CMM Java virtual machine.
 */
public interface CMM_JVM extends CMM_MonitoredObject, CIM_EnabledLogicalElement {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_JVM";
}
