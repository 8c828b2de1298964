package com.sun.cmm;

import com.sun.cmm.cim.CIM_NetworkPort;

/**
 * The CMM network port.
 */
public interface CMM_NetworkPort extends CMM_MonitoredObject, CIM_NetworkPort {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_NetworkPort";
}
