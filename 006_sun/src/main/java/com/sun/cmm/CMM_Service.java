package com.sun.cmm;

import com.sun.cmm.cim.CIM_Service;

/**
 * The CMM service.
 */
public interface CMM_Service extends CMM_MonitoredObject, CIM_Service {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_Service";
}
