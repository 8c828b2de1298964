package com.sun.cmm.j2ee;

import com.sun.cmm.CMM_MonitoredObject;
import com.sun.cmm.cim.j2ee.CIM_J2eeResource;

/**
 * The CMM J2eeResource. A J2ee Resource.
 */
public interface CMM_J2eeResource extends CMM_MonitoredObject, CIM_J2eeResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeResource";
}
