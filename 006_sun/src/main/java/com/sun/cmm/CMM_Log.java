package com.sun.cmm;

import com.sun.cmm.cim.CIM_Log;

/**
 * The CMM Log. A Log.
 */
public interface CMM_Log extends CIM_Log {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_Log";
}
