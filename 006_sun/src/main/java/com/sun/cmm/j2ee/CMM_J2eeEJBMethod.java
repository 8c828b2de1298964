package com.sun.cmm.j2ee;

import com.sun.cmm.CMM_MonitoredObject;
import com.sun.cmm.cim.CIM_LogicalElement;

/**
 * The CMM J2eeEJBMethod.
 */
public interface CMM_J2eeEJBMethod extends CMM_MonitoredObject, CIM_LogicalElement {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeEJBMethod";
}
