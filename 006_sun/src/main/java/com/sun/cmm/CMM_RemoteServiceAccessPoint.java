package com.sun.cmm;

import com.sun.cmm.cim.CIM_ServiceAccessPoint;

/**
 * The CMM RemoteServiceAccessPoint. A Remote Service Access Point.
 */
public interface CMM_RemoteServiceAccessPoint extends CMM_MonitoredObject, CIM_ServiceAccessPoint {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_RemoteServiceAccessPoint";
}
