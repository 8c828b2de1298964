package com.sun.cmm;

import com.sun.cmm.cim.CIM_MessageLog;

/**
 * The CMM message log.
 */
public interface CMM_MessageLog extends CIM_MessageLog {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_MessageLog";
}
