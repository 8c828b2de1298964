package com.sun.cmm;

import com.sun.cmm.cim.CIM_AdminDomain;

/**
 * The CMM AdminDomain.
 */
public interface CMM_AdminDomain extends CMM_MonitoredObject, CIM_AdminDomain {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_AdminDomain";
}
