package com.sun.cmm;

import com.sun.cmm.cim.CIM_SystemResource;

/**
 * The CMM software resource.
 */
public interface CMM_SoftwareResource extends CMM_MonitoredObject, CIM_SystemResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SoftwareResource";
}
