package com.sun.cmm;

import com.sun.cmm.cim.CIM_CommonDatabase;

/**
 * The CMM CommonDatabase.
 */
public interface CMM_CommonDatabase extends CMM_MonitoredObject, CIM_CommonDatabase {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_CommonDatabase";
}
